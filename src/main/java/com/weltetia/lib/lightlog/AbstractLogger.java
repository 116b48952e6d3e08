package com.weltetia.lib.lightlog;

public abstract class AbstractLogger {
}
