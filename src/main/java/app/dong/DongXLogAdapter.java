/*
 * Receives the Dong core's log calls and its requests to upload log data. Every v, d, i, w and e
 * overload has an empty body, so those messages are discarded.
 */
package app.dong;

import androidx.annotation.Nullable;

import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.sdk.talos.LogX;
import com.weltetia.web.sdk.adapter.DongCoreXLogAdapter;

import java.io.InputStream;

/**
 * Xlog日志代理实现
 */
public class DongXLogAdapter extends DongCoreXLogAdapter {

    @Override
    public void v(@Nullable String tag, @Nullable String msg) {
    }

    @Override
    public void d(@Nullable String tag, @Nullable String msg) {
    }

    @Override
    public void i(@Nullable String tag, @Nullable String msg) {
    }

    @Override
    public void w(@Nullable String tag, @Nullable String msg) {
    }

    @Override
    public void e(@Nullable String tag, @Nullable String msg) {
    }

    @Override
    public void v(@Nullable String tag, @Nullable String msg, @Nullable Throwable tr) {

    }

    @Override
    public void d(@Nullable String tag, @Nullable String msg, @Nullable Throwable tr) {

    }

    @Override
    public void i(@Nullable String tag, @Nullable String msg, @Nullable Throwable tr) {

    }

    @Override
    public void w(@Nullable String tag, @Nullable String msg, @Nullable Throwable tr) {

    }

    @Override
    public void e(@Nullable String tag, @Nullable String msg, @Nullable Throwable tr) {

    }

    @Override
    public String uploadLogManually(InputStream source) {
        // The upload runs only when the dong-log-upload switch is true and uses a
        // LogUploadCallback whose handlers do nothing; otherwise the stream is left unread and an
        // empty string is returned.
        if (ConfigUtil.getBoolean("dong-log-upload", false)) {
            // The returned string is whatever LogX.uploadLogManually gives back.
            return LogX.uploadLogManually(source, new LogUploadCallback());
        }
        return "";
    }
}
