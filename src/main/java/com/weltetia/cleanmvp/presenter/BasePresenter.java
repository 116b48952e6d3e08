package com.weltetia.cleanmvp.presenter;

import com.weltetia.cleanmvp.common.BaseEvent;

/**
 * A presenter of the clean-MVP screens: attached to its view, suspended and detached with the
 * view's lifecycle, and told of the events posted to it (on the posting thread and on the main
 * thread).
 */
public abstract class BasePresenter {

    public abstract void onAttach(IBaseUI ui);

    /** A stand-in view that ignores every call, used while no view is attached. */
    public abstract IBaseUI createNullObject();

    public abstract void onSuspend();

    public abstract void onDetach(IBaseUI ui);

    public abstract void onEvent(BaseEvent event);

    public abstract void onEventMainThread(BaseEvent event);
}
