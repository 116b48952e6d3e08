/*
 * Records a config fetch outcome on the fetcher's ConfigListener. A positive last hot-fetch time
 * selects the hot fields; zero or less selects the cold fields. The result is mapped as null to
 * "2", "0" to "1", and anything else to "3". Network quality is lower-cased, or "unknown" if
 * empty. For a cold fetch it is read two seconds later on the light thread pool.
 */
package app.aura;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.cronet.NetworkQualityHelper;
import com.weltetia.sdk.threadpool.ThreadManager;

import configreport.ConfigListener;

public final class NotifyStatusTask implements Runnable {

    public final ConfigFetcher fetcher;
    public final String resultCode;

    public NotifyStatusTask(final ConfigFetcher fetcher, final String resultCode) {
        this.fetcher = fetcher;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        final String suc = "0";
        final String fail = "2";
        final ConfigFetcher fetcher = this.fetcher;
        // fetcher.listener must be non-null when this runs, because its fields are written without
        // a check.
        final ConfigListener mtaListener = fetcher.listener;

        final long notifyHotFetchTime = JDMobileConfig.getInstance().getLastNotifyHotFetchTime();
        final String result = resultCode;

        // For example, a hot-fetch time of 0 with result "5" sets coldFetchStatus to "3".
        if (notifyHotFetchTime > 0L) {
            if (result == null) {
                mtaListener.hotFetchStatus = fail;
            } else if (TextUtils.equals(result, suc)) {
                mtaListener.hotFetchStatus = "1";
            } else {
                mtaListener.hotFetchStatus = "3";
            }
            final String networkQuality = NetworkQualityHelper.getNetworkQuality();
            mtaListener.hotNetworkQuality = TextUtils.isEmpty(networkQuality) ? "unknown" : networkQuality.toLowerCase();
        } else {
            if (result == null) {
                mtaListener.coldFetchStatus = fail;
            } else if (!TextUtils.equals(result, suc)) {
                mtaListener.coldFetchStatus = "3";
            } else {
                mtaListener.coldFetchStatus = "1";
            }
            ThreadManager.light().postDelay(new Runnable() {
                @Override
                public final void run() {
                    // The listener is read again when the delayed task runs, so it must still be
                    // non-null two seconds later.
                    ConfigListener listener = fetcher.listener;
                    String nq = NetworkQualityHelper.getNetworkQuality();
                    listener.coldNetworkQuality = TextUtils.isEmpty(nq) ? "unknown" : nq.toLowerCase();
                }
            }, 2000L);
        }
    }

}
