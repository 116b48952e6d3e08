package com.weltetia.common.newRecommend;

/** What a host hears of a recommend list row's time on screen (ms): shown, hidden, and done. */
public interface ExposureRvUtilCallBack {
    void completeCallBack(int position, long exposureTotalTime, long halfExposureTotalTime, long fullExposureTotalTime);

    void onExposure(int position, long currentTime);

    void onHide(int position, long exposureTotalTime, long halfExposureTotalTime, long fullExposureTotalTime);
}
