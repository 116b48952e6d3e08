/*
 * Forwards each ICc call to a delegate implementation that is picked once, in isSupported, from a
 * global setting holding the sandbox service version. Until a delegate exists, the async calls
 * report error -65529 through their callback, getVersion returns an empty string and the boolean
 * queries return false. The delegate field is static and volatile, so a choice made on one thread
 * is seen by every instance and thread.
 */
package app.sandbox;

import android.content.Context;
import android.provider.Settings;

import com.jd.security.tee2.CcCallback;
import com.jd.security.tee2.CcManager;
import com.jd.security.tee2.ICc;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ICc implementation that forwards every call to the sandbox implementation
 * chosen from the installed sandbox service version.
 */
public final class CcDelegate implements ICc {

    /**
     * Set by the first isSupported call. Later calls skip the selection, so a null context or a
     * missing setting on that first call is never retried.
     */
    public static final AtomicBoolean initAttempted = new AtomicBoolean(false);

    /**
     * Volatile reference to the active delegate implementation.
     */
    public static volatile ICc delegate;

    /**
     * Cached version string of the sandbox service.
     */
    public static String sandboxServiceVersion;

    @Override
    public void initAsync(CcCallback ccCallback, String taPath, Context context) {
        if (delegate == null) {
            ccCallback.onError(-65529, "mCc is null when call initAsync func");
        } else {
            delegate.initAsync(ccCallback, taPath, context);
        }
    }

    @Override
    public String getVersion(Context context) {
        return (delegate == null) ? "" : delegate.getVersion(context);
    }

    @Override
    public boolean isSupported(Context context) {
        if (!initAttempted.getAndSet(true)) {
            // Perform initialization check once under lock

            synchronized (CcDelegate.class) {
                try {
                    if (context != null) {
                        // Parsed as a decimal integer below. A non-numeric value throws, the catch
                        // swallows it, and no delegate is set.
                        sandboxServiceVersion = Settings.Global.getString(context.getContentResolver(), "sandbox_service_version_key");
                        if (sandboxServiceVersion != null) {
                            // Select implementation based on version check
                            if (Integer.parseInt(sandboxServiceVersion) < 16000001) {
                                Integer.parseInt(sandboxServiceVersion);
                            } else {
                                // Example: "16000001" or higher selects OppoSandboxCc, while
                                // "15999999" leaves the delegate null, so isSupported returns
                                // false.
                                delegate = new OppoSandboxCc();
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return delegate != null && delegate.isSupported(context);
    }

    @Override
    public String invokeSync(int command, byte[] params) {
        // Answers straight from unsupportedCallReply without consulting the delegate, even when
        // one is set.
        return com.caverock.androidsvg.OutlinedHelpers.unsupportedCallReply();
    }

    @Override
    public void invokeAsync(CcManager.ResultCallback callback, int command, byte[] params) {
        if (delegate == null) {
            callback.onError(-65529, "mCc is null when call invokeAsync func");
        } else {
            delegate.invokeAsync(callback, command, params);
        }
    }

    @Override
    public boolean isInitSuccess() {
        return delegate != null && delegate.isInitSuccess();
    }

    @Override
    public void onBackToForeground() {
        if (delegate != null) {
            delegate.onBackToForeground();
        }
    }
}
