package homeload;

import com.jd.jdlite.home.utils.HomeNetFrameUtil;

/** Stops waiting for the home page's network frame: it counts as come, and the waiting listeners are told. */
public final class NetFrameTimeoutTask implements Runnable {
    @Override
    public void run() {
        HomeNetFrameUtil.timeoutFlag.set(false);
        if (!HomeNetFrameUtil.netFrameLoaded.getAndSet(true)) {
            HomeNetFrameUtil.log("net frame timeout");
        }
        HomeNetFrameUtil.notifyListeners();
    }
}
