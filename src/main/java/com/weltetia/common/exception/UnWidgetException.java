package com.weltetia.common.exception;

public class UnWidgetException extends Exception {
}

