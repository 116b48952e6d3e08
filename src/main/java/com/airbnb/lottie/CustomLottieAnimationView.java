package com.airbnb.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.util.Map;

/**
 * The app's Lottie view: a LottieAnimationView that can swap the texts and images of an animation
 * before it loads (texts by their original value, images by asset id to a local file), and run a
 * task on the UI thread from any thread.
 */
public class CustomLottieAnimationView extends LottieAnimationView {

    public CustomLottieAnimationView(Context context) {
        super(context);
    }

    /** Runs task now on the main thread, or posts it there from another thread. */
    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    /** Texts of the animation whose original value is a key are drawn as the mapped value. */
    public void withInitRemapTextData(Map<String, String> textMap) {
        TextDelegate delegate = new TextDelegate(this);
        for (Map.Entry<String, String> entry : textMap.entrySet()) {
            delegate.setText(entry.getKey(), entry.getValue());
        }
        setTextDelegate(delegate);
    }

    /** Images of the animation whose asset id is a key are decoded from the mapped file path. */
    public void withInitRemapImageData(final Map<String, String> imageMap) {
        setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String path = imageMap.get(asset.getId());
                return path == null ? null : BitmapFactory.decodeFile(path);
            }
        });
    }
}
