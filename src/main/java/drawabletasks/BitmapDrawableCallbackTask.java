package drawabletasks;

import android.graphics.drawable.BitmapDrawable;

import com.jd.taronative.api.interfaces.ITNImageCallback;

/** Hands a loaded picture to its image callback on the thread it is posted to (the main thread). */
public final class BitmapDrawableCallbackTask implements Runnable {
    public final int kind;
    public final ITNImageCallback callback;
    public final BitmapDrawable drawable;

    public BitmapDrawableCallbackTask(int kind, ITNImageCallback callback, BitmapDrawable drawable) {
        this.kind = kind;
        this.callback = callback;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        callback.onSuccess(drawable);
    }
}
