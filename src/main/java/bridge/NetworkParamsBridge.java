package bridge;

import com.weltetia.app.mall.bundle.dongbridgeplugin.FindBasePageCallback;

import loading.LoadingViewHolder;

/**
 * The shared holders of the quick-pay dialog: its flow-map pop tracker and its loading view.
 */
public final class NetworkParamsBridge {
    private static final FindBasePageCallback POP_HOLDER = new FindBasePageCallback();
    private static final LoadingViewHolder LOADING_HOLDER = new LoadingViewHolder();

    private NetworkParamsBridge() {
    }

    public static Object getPopHolder() {
        return POP_HOLDER;
    }

    public static Object getLoadingHolder() {
        return LOADING_HOLDER;
    }
}
