/*
 * Relays the outcome of a content load into a TNContainerView. On failure, the error's code and
 * message go to the view's dispatchLoadFail. On success, an "onLoad" event with an empty map is
 * fired through the view's delegate.
 */
package taro.container;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.wireless.taro.TNContainerView;
import com.zenvevik.api.bridge.TaroMap;

import java.util.Objects;

public final class LoadListener implements LoadCallback {
    public final TNContainerView view;

    public LoadListener(TNContainerView view) {
        this.view = view;
    }

    @Override
    public final void onFail(@NonNull LoadCallback.ErrorInfo error) {
        error.getMsg();
        error.getCode();
        int errorCode = error.getCode();
        String errorMsg = error.getMsg();
        int logLevel = TNContainerView.logLevel;
        this.view.dispatchLoadFail(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess() {
        TaroMap.WritableMap body = TaroMap.Companion.createWritableMap();
        int logLevel = TNContainerView.logLevel;
        TNContainerView.ViewDelegate delegate = this.view.delegate;
        // With no delegate attached, success is dropped and no event is sent.
        if (delegate != null) {
            Objects.toString(body);
            delegate.triggerEvent(this.view, "onLoad", body);
        }

    }
}
