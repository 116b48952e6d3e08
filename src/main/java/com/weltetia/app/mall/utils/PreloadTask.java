/*
 * Runs one of two background jobs, chosen by constructor. The no-argument form unzips the TN
 * template backup. The EmptyBundleLoadCallback form checks a bundle and downloads it if it is not
 * prepared.
 */
package com.weltetia.app.mall.utils;

import com.weltetia.jdsdk.auraSetting.AuraBundleConfig;

import app.batch.TnTemplateManagerWrap;

public final class PreloadTask implements Runnable {
    public final int mode;

    public PreloadTask() {
        this.mode = 1;
    }

    @Override
    public final void run() {
        // Mode 0 returns after its case, so the unzip below runs only for other modes, which here
        // means 1.
        switch (mode) {
            case 0:
                // A prepared bundle only sets BundleLoadUtil.faceBundlePrepared; otherwise a
                // download starts and the flag is left unchanged.
                boolean contains = AuraBundleConfig.getInstance().isBundlePreparedV2("com.jd.lib.jdface");
                if (contains) {
                    BundleLoadUtil.faceBundlePrepared.set(true);
                } else {
                    BundleLoadUtil.downloadBundle("com.jd.lib.jdface");
                }
                return;
        }
        TnTemplateManagerWrap.unzipBackUpInBackground();
    }

    /**
     * The argument is not read; it only selects mode 0.
     */
    public PreloadTask(EmptyBundleLoadCallback emptyBundleLoadCallback) {
        this.mode = 0;
    }
}
