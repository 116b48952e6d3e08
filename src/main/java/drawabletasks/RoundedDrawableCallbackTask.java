package drawabletasks;

import com.facebook.drawee.drawable.RoundedBitmapDrawable;

import com.jd.taronative.api.interfaces.ITNImageCallback;

/** Hands a loaded picture to its image callback on the thread it is posted to (the main thread). */
public final class RoundedDrawableCallbackTask implements Runnable {
    public final int kind;
    public final ITNImageCallback callback;
    public final RoundedBitmapDrawable drawable;

    public RoundedDrawableCallbackTask(int kind, ITNImageCallback callback, RoundedBitmapDrawable drawable) {
        this.kind = kind;
        this.callback = callback;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        callback.onSuccess(drawable);
    }
}
