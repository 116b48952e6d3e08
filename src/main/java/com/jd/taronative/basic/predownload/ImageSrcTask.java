/*
 * Runs one of two jobs, chosen by which constructor built the task. The PreDownloadResInfo
 * constructor sets mode 0, which unzips a batch for that resource info. The FilePickPlugin
 * constructor sets mode 1, which calls the page's imageSrc function with the image source, the
 * file's EXIF orientation and 0.
 */
package com.jd.taronative.basic.predownload;

import com.weltetia.common.utils.JdWebViewFunctionUtil;
import com.weltetia.hybrid.bridge.FilePickPlugin;

import org.json.JSONObject;

public final class ImageSrcTask implements Runnable {
    public final int mode;
    public final Object target;
    public final String imageSrc;
    public final String filePath;

    public ImageSrcTask(String imageSrc, String filePath, PreDownloadResInfo resInfo) {
        this.mode = 0;
        this.imageSrc = imageSrc;
        this.filePath = filePath;
        this.target = resInfo;
    }

    @Override
    public final void run() {
        // mode is fixed at construction, so target always holds the type that the matching branch
        // casts to.
        switch (this.mode) {
            case 0:
                PreDownloadProtocolHelper.unzipBatchTask(this.imageSrc, this.filePath, (PreDownloadResInfo) this.target);
                return;
            // JSONObject.quote wraps and escapes imageSrc, so it is a valid string literal inside
            // the javascript: URL.
            default:
                ((FilePickPlugin) this.target).webView.loadUrl("javascript:imageSrc( " + JSONObject.quote(this.imageSrc) + "," + JdWebViewFunctionUtil.getExifOrientation(this.filePath) + ",0);");
                return;
        }
    }

    public ImageSrcTask(FilePickPlugin filePickPlugin, String imageSrc, String filePath) {
        this.mode = 1;
        this.target = filePickPlugin;
        this.imageSrc = imageSrc;
        this.filePath = filePath;
    }
}
