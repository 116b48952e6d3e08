package com.weltetia.cleanmvp.presenter;

/** The data side of a presenter: it can drop its running requests and reset its state. */
public abstract class BaseInteractor {
    /** Drops the requests still running. */
    public abstract void cancleIO();

    /** Resets the state kept for the given reason. */
    public abstract void clearState(int reason);
}
