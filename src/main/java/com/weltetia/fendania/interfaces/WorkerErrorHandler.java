package com.weltetia.fendania.interfaces;

/**
 * Told when a worker fails: the error type, its code, its message and the stack.
 */
public interface WorkerErrorHandler {

    void onError(int errorType, String errorCode, String errorMsg, String exceptionStack);
}
