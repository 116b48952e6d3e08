package com.weltetia.common;

public class BaseApplication {
}

