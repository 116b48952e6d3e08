package com.weltetia.common.utils;

import io.daltaza.SerialTaskExecutor;

/** A task of a SerialTaskExecutor: runs the command, then lets the executor start the next one. */
public final class SerialTask implements Runnable {
    public final int kind;
    public final SerialTaskExecutor executor;
    public final Runnable command;

    public SerialTask(int kind, SerialTaskExecutor executor, Runnable command) {
        this.kind = kind;
        this.executor = executor;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            command.run();
        } finally {
            executor.scheduleNext();
        }
    }
}
