/*
 * Adapts one wrapped host object to four callback interfaces: each callback casts `host` to the
 * type it needs and forwards to it. An instance therefore only serves the callbacks that match its
 * host's runtime type, and any other callback fails with a ClassCastException. TaroNativeInitTask
 * wraps itself in one so that TaroNative's initSdk callback runs the full setup later. The
 * commit-content path turns content from the input method into a ContentInfoCompat and hands it to
 * the host view.
 */
package ag;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.jd.taronative.api.TaroNative;
import com.weltetia.tracker.IEventListener;
import com.weltetia.tracker.ListenerMgr;
import com.zenvevik.core.react.devsupport.LogBoxDialog;
import com.zenvevik.core.react.devsupport.LogBoxInsetsHost;

public final class TaroNativeCallbacks implements TaroNative.ITNInitializer, InputConnectionCompat.OnCommitContentListener, ListenerMgr.INotifyCallback, OnApplyWindowInsetsListener {
    public final Object host;

    public TaroNativeCallbacks(Object host) {
        this.host = host;
    }

    /**
     * The listener arrives as a plain Object and is cast to IEventListener, and the host must be
     * the Activity being reported as stopped.
     */
    @Override
    public void onNotify(Object l) {
        ((IEventListener) l).onActivityStopped((Activity) host);
    }

    @Override
    public void initSdk() {
        ((TaroNativeInitTask) host).setUpTaroNative();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        return LogBoxDialog.applyWindowInsets((LogBoxInsetsHost) host,v,windowInsets);
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        // On API 25 and later, grant a temporary read permission on the content URI when requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                return false; // return false if failed
            }

            // Populate the hidden EXTRA_INPUT_CONTENT_INFO.
            Parcelable inputContentInfoParcelable = (Parcelable) inputContentInfo.unwrap();
            // Copies opts instead of editing it, so the caller's bundle stays unchanged, and
            // starts from an empty bundle when opts is null.
            Bundle extras = opts == null ? new Bundle() : new Bundle(opts);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO",
                    inputContentInfoParcelable);
            opts = extras;
        }

        // Handle this in the target view.
        ClipData clipData = new ClipData(inputContentInfo.getDescription(),
                new ClipData.Item(inputContentInfo.getContentUri()));
        ContentInfoCompat payload = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD)
                .setLinkUri(inputContentInfo.getLinkUri())
                .setExtras(opts)
                .build();
        // performReceiveContent returns the part of the payload that was not consumed, so this
        // reports success only when the view took all of it and the remainder is null.
        return ViewCompat.performReceiveContent((View)host, payload) == null;
    }
}
