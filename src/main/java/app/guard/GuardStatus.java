package app.guard;

import app.monitor.Monitor;

/** The state of the running guard: whether it is ready, its init error code and its monitor. */
public class GuardStatus {
    public boolean ready;
    public String errorCode;
    public Monitor monitor;

    public boolean isReady() {
        return ready;
    }
}
