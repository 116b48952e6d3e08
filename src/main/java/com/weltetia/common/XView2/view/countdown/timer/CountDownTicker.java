package com.weltetia.common.XView2.view.countdown.timer;

/** Receives the ticks of a countdown and its end. */
public interface CountDownTicker {
    void onTick(long millisUntilFinished);

    void onFinish();
}
