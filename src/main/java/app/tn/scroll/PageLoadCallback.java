/*
 * Load callback with no visible effect: success does nothing and a failure only converts the error
 * info to a string.
 */
package app.tn.scroll;

import com.jd.taronative.api.interfaces.LoadCallback;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class PageLoadCallback implements LoadCallback {

    /**
     * 加载成功
     */

    @Override
    public final void onSuccess() {
    }

    /**
     * 加载失败
     */

    @Override
    public final void onFail(@NotNull LoadCallback.ErrorInfo info) {
        Objects.toString(info);
    }
}
