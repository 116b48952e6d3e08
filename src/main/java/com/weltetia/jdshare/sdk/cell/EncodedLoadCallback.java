package com.weltetia.jdshare.sdk.cell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;

/**
 * Decodes a downloaded share image, scaled down to fit maxWidth x maxHeight pixels with its aspect kept, and hands it
 * to the BitmapLoadCallback; a failed download or an undecodable answer hands it null. url is the page the image
 * belongs to.
 */
public final class EncodedLoadCallback implements HttpGroup.OnCommonListener {
    public final BitmapLoadCallback callback;
    public final int maxHeight;
    public final String url;
    public final int maxWidth;

    public EncodedLoadCallback(BitmapLoadCallback callback, int maxHeight, String url, int maxWidth) {
        this.callback = callback;
        this.maxHeight = maxHeight;
        this.url = url;
        this.maxWidth = maxWidth;
    }

    @Override
    public void onEnd(HttpResponse response) {
        byte[] data = response == null ? null : response.getInputData();
        Bitmap bitmap = null;
        if (data != null && data.length > 0) {
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
        }
        if (bitmap != null && maxWidth > 0 && maxHeight > 0
                && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        callback.onBitmapLoaded(bitmap);
    }

    @Override
    public void onError(HttpError error) {
        callback.onBitmapLoaded(null);
    }

    @Override
    public void onReady(HttpGroup.HttpSettingParams params) {
    }
}
