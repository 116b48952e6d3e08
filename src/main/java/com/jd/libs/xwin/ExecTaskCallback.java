package com.jd.libs.xwin;

/** Runs the pending web call once the web service is bound. */
public final class ExecTaskCallback implements Callback {
    public final ExecTask task;

    public ExecTaskCallback(ExecTask task) {
        this.task = task;
    }

    @Override
    public void call() {
        task.run();
    }
}
