package com.weltetia.aura.wrapper.mhCallback;

/**
 * Told of the main-thread handler's activity and service messages.
 */
public interface ImHCallBack {
    void onPauseActivity();

    void onPauseActivityFinishing();

    void onStopActivityShow();

    void onStopActivityHide();

    void onServiceArgs();

    void onStopService();

    void onSleeping();
}
