package feedholder;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.LoadCallback;
import com.weltetia.common.recommend.util.RecommendMonitorLog;

/**
 * Load outcome of a feed card; a failure is logged with its code and message.
 */
public final class CardLoadCallback implements LoadCallback {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail(@NonNull ErrorInfo errorInfo) {
        RecommendMonitorLog.logE("_feed", "card load failed " + errorInfo.getCode() + " " + errorInfo.getMsg());
    }
}
