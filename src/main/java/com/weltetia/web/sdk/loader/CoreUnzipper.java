/*
 * Extracts a core package off the calling thread, then starts loading it. The caller sets context,
 * listener and coreInfo before calling unzip. On success, the core is marked unzipped, its id is
 * stored, and the same three values go to the DongCoreLoader singleton before loadAsync. On an
 * extraction error, listener.onFailed is called and loading never starts.
 */
package com.weltetia.web.sdk.loader;

import android.annotation.SuppressLint;
import android.content.Context;

import com.weltetia.web.sdk.config.CoreInfo2;
import com.weltetia.web.sdk.config.DongCoreConfig;
import com.weltetia.web.sdk.cookie2.DongExecutor;
import com.weltetia.web.sdk.cookie2.PrefUtils;
import com.weltetia.web.sdk.cookie2.ZipUtil;
import com.weltetia.web.sdk.utils.XLog;

import java.io.File;

/**
 * Extracts a downloaded core package into the core directory, then has DongCoreLoader load it;
 * a failed extraction ends the setup through the listener.
 */
public final class CoreUnzipper {
    public static final class CoreUnzipperHolder {
        @SuppressLint("StaticFieldLeak")
        public static final CoreUnzipper INSTANCE = new CoreUnzipper();
    }

    public Context context;
    public DongCoreConfig listener;
    public CoreInfo2 coreInfo;

    public void unzip(final String apkPath) {
        // The fields are copied now, so a later caller that changes them does not affect this run.
        final Context ctx = context;
        final DongCoreConfig setup = listener;
        final CoreInfo2 core = coreInfo;
        DongExecutor.InstanceHolder.INSTANCE.execute(() -> {
            try {
                File target = ctx.getDir("extracted_dongCore", Context.MODE_PRIVATE);
                ZipUtil.unzipTo(new File(apkPath), target.getAbsolutePath());
                if (core != null) {
                    core.unzipped = true;
                    // The id is stored only after a full extraction.
                    PrefUtils.putString(ctx, "dong_core_current_unzip_core_id", core.id);
                }
            } catch (Exception e) {
                XLog.e("CoreUnzipper", "unzip Dong core error: " + e);
                if (setup != null) {
                    setup.onFailed();
                }
                return;
            }
            // The loader's fields must be set before loadAsync, which reads them.
            DongCoreLoader loader = DongCoreLoader.InstanceHolder.INSTANCE;
            loader.context = ctx;
            loader.listener = setup;
            loader.coreInfo = core;
            loader.loadAsync();
        });
    }
}
