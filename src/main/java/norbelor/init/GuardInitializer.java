/*
 * Base class for a guard SDK's initialization. init runs the subclass hooks onInitPrepare and then
 * performInit under a lock, and counts attempts in shared preferences. After three attempts that
 * did not succeed, further attempts stop with error code -3110. A successful performInit sets the
 * initialized flag once, calls onInitSuccess and resets the count. The class also reads an app key
 * from assets and lazily builds a shared scheduled thread pool.
 */
package norbelor.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;

import com.jd.security.norbelor.GuardCore;
import com.jd.security.norbelor.NorbeLorConfig;
import com.weltetia.common.CompatUtils;

import app.guard.DynamicConfig;
import app.guard.GuardSigner;

import guard.util.GuardThreadFactory;
import app.util.HandlerHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GuardInitializer extends GuardSigner {
    public long timeout;
    public String appId;
    public volatile ScheduledThreadPoolExecutor scheduler;
    public volatile HandlerHolder guardEngine;
    public NorbeLorConfig config;
    /**
     * Must be assigned before init or isInitialized is called, since both read it without a null
     * check.
     */
    public AtomicBoolean initialized;
    public Application application;
    public String appKey;
    public String errorCode;
    public String sdkVersion;

    private static final String KEY_ASSET_APP_KEY = "jdjdg-appkey.txt";
    private static final String SUFFIX_JDG_XBT = ".jdg.xbt";
    private static final String PREF_NAME = "jdgeva";
    /**
     * Key of the attempt counter, kept in the same preferences file that PrefStore opens.
     */
    private static final String KEY_GUARD_INIT = "jdg-init-count-3.5.6";

    public abstract boolean performInit(long timeout);

    public abstract void onInitSuccess();

    public abstract void onInitPrepare();

    /**
     * Returns the text of the key asset. If that file cannot be read, it returns the name of the
     * first asset ending in the guard suffix, with the suffix removed; for example
     * "abc123.jdg.xbt" gives "abc123". Returns null when the assets are unavailable or when the
     * fallback throws.
     */
    public static String readAppKeyFromAssets(Application app) {
        AssetManager am;
        try {
            am = app.getAssets();
            if (am == null) {
                return null;
            }
        } catch (Throwable ignored) {
            return null;
        }
        ByteArrayOutputStream out = null;
        try {
            String content;
            try {
                InputStream in = am.open(KEY_ASSET_APP_KEY);
                try {
                    out = new ByteArrayOutputStream();
                    // Reads the asset byte by byte; out.toString decodes the bytes with the
                    // platform default charset.
                    for (int b; (b = in.read()) != -1; ) {
                        out.write(b);
                    }
                } finally {
                    in.close();
                }
                content = out.toString();
            } catch (Throwable readError) {
                // Without the key file, the key is the name of the first asset with the guard suffix
                if (out != null) {
                    out.close();
                }
                String fileName = "";
                String[] files = am.list("");
                // Streams are used only from API 24 on, so older devices use a plain loop. Both
                // ways pick the first match in list order, and on older devices no match gives an
                // empty string.
                if (Build.VERSION.SDK_INT < 24) {
                    for (String file : files) {
                        if (file.endsWith(SUFFIX_JDG_XBT)) {
                            fileName = file;
                            break;
                        }
                    }
                } else {
                    Optional<String> o = Arrays.stream(files).filter(new XbtFileFilter()).findFirst();
                    fileName = (String) CompatUtils.unwrapOptional(o);
                }
                return fileName.replace(SUFFIX_JDG_XBT, "");
            }
            out.close();
            return content;
        } catch (Throwable ignored) {
        }
        return null;
    }

    public final ScheduledExecutorService getScheduler() {
        if (scheduler == null) {
            // Double-checked locking on the volatile field, with the GuardCore class object as the
            // lock, builds the pool at most once.
            synchronized (GuardCore.class) {
                if (scheduler == null) {
                    GuardThreadFactory factory = new GuardThreadFactory();
                    factory.mode = 0;
                    ScheduledThreadPoolExecutor created = new ScheduledThreadPoolExecutor(5, factory);
                    // Five core threads; allowCoreThreadTimeOut lets idle threads exit, so an
                    // unused pool holds no threads.
                    created.allowCoreThreadTimeOut(true);
                    scheduler = created;
                }
            }
        }
        return scheduler;
    }

    /**
     * Returns at once when already initialized. The second check inside the lock stops two threads
     * from both running performInit.
     */
    public final void init(long timeout) {
        if (initialized.get()) {
            return;
        }
        synchronized (this) {
            if (initialized.get()) {
                return;
            }
            Context ctx = DynamicConfig.getContext();
            SharedPreferences prefs = null;
            SharedPreferences.Editor editor = null;
            // Without a context, the count starts from 0 on every call and is never saved, so the
            // attempt limit never triggers.
            if (ctx != null) {
                prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                editor = prefs.edit();
            }
            long count = 0L;
            if (prefs != null) {
                count = prefs.getLong(KEY_GUARD_INIT, 0L);
            }
            // The count is raised and saved before performInit, so an attempt that crashes or
            // hangs still counts. For example, a stored 3 becomes 4 and stops at the check below.
            count = count + 1L;
            if (editor != null) {
                editor.putLong(KEY_GUARD_INIT, count);
                editor.apply();
            }
            if (count > 3L) {
                this.errorCode = "-3110";
                return;
            }
            onInitPrepare();
            boolean initResult = performInit(timeout);
            // compareAndSet(false, initResult) leaves the flag false when the result is false.
            // Only a true result sets it and then runs onInitSuccess and the counter reset.
            if (initialized.compareAndSet(false, initResult) && initialized.get()) {
                onInitSuccess();
                if (editor != null) {
                    editor.putLong(KEY_GUARD_INIT, 0L);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Runs init with the stored timeout when not yet initialized, then returns the flag. Once the
     * attempt limit is reached, the result stays false.
     */
    public final boolean isInitialized() {
        if (!initialized.get()) {
            init(timeout);
        }
        return initialized.get();
    }
}
