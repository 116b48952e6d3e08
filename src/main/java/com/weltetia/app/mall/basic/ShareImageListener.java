/*
 * Handles one HTTP image download for the share activity. It decodes the image from the saved file
 * when there is one, or else from the in-memory bytes, in both cases downsampled against a 1080
 * target. The bitmap goes into the activity field chosen by imageType, followed by the matching
 * hook. Types 5 and 6 feed onPosterImageLoaded, types 1 and 2 feed onShareImageLoaded, and type 3
 * drives the share itself. On error, only type 6 gets a bundled default icon. The progress and
 * start callbacks do nothing.
 */
package com.weltetia.app.mall.basic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdshare.R;
import com.weltetia.sdk.jdshare.utils.ToolUtil;

import java.io.File;

import share.listener.GenerateImageFailedTask;

public final class ShareImageListener implements HttpGroup.OnAllListener {
    public final ShareActivity activity;
    public final int imageType;

    public ShareImageListener(ShareActivity activity, int imageType) {
        this.activity = activity;
        this.imageType = imageType;
    }

    @Override
    public final void onEnd(HttpResponse httpResponse) {
        ShareActivity activity = this.activity;
        File file = httpResponse.getSaveFile();
        Bitmap bitmap = null;
        // A saved file takes precedence over the in-memory bytes.
        if (file != null) {
            bitmap = ToolUtil.decodeSampledFile(file.getPath(), 1080.0f);
        } else {
            byte[] bytes = httpResponse.getInputData();
            if (bytes != null) {
                bitmap = ToolUtil.decodeSampledByteArray(bytes, 1080.0f);
            }
        }
        int finalType = this.imageType;

        // A null or zero-byte bitmap triggers no callback. Unlike onError, this path gives type 6
        // no default icon.
        if (bitmap != null && bitmap.getByteCount() >= 1) {
            // Types 6 and 5 return early. Types 1 and 2, and any unknown type, fall through to
            // onShareImageLoaded, and unknown types store nothing first.
            switch (finalType) {
                case 6:
                    activity.iconBitmap = bitmap;
                    activity.onPosterImageLoaded();
                    return;
                case 5:
                    activity.posterBitmap = bitmap;
                    activity.onPosterImageLoaded();
                    return;
                case 2:
                    activity.secondaryBitmap = bitmap;
                    break;
                case 3:
                    activity.posterBitmap = bitmap;
                    // If the image share was already handled, the bitmap is stored but the timeout
                    // is left alone and nothing else runs.
                    if (activity.imageShareHandled) {
                        return;
                    }
                    // The image arrived in time, so the pending timeout is cancelled before the
                    // readiness check.
                    activity.handler.removeCallbacks(activity.timeoutRunnable);
                    // When the activity reports not ready, GenerateImageFailedTask runs after 1500
                    // ms instead of sharing.
                    if (!activity.isShareImageReady()) {
                        activity.runDelayed(new GenerateImageFailedTask(activity), 1500);
                        return;
                    }
                    String strShareChannel = activity.shareChannel;
                    // The match ignores case, so "qrcode" also takes the QR path and skips image
                    // generation.
                    if ("QRCode".equalsIgnoreCase(strShareChannel) || "SelfShareGift".equalsIgnoreCase(strShareChannel)) {
                        activity.handleQrCodeShare();
                        return;
                    }
                    // The share image must be generated before startShare uses it.
                    activity.generateShareImage();
                    activity.startShare();
                    return;
                case 1:
                    activity.iconBitmap = bitmap;
                    break;
                default:
                    break;
            }
            activity.onShareImageLoaded();
        }
    }

    @Override
    public final void onError(HttpError error) {
        // Other image types fail silently, with no fallback and no callback.
        if (imageType == 6) {
            ShareActivity activity = this.activity;
            activity.iconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_default_icon);
            activity.onPosterImageLoaded();
        }
    }

    @Override
    public final void onProgress(int progress, int max) {
    }

    @Override
    public final void onStart() {
    }
}
