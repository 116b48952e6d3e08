package app.prepay;

import android.graphics.Bitmap;
import android.view.View;

import com.weltetia.app.util.image.assist.JDFailReason;
import com.weltetia.app.util.image.listener.JDImageLoadingListener;

/**
 * The listener of a cashier logo load: it hands each stage of loading url on to target when the
 * target listens for them (a null target, as CashierUtils.showImage passes, just lets the load
 * run). The shopping-credit handler that some callers pass instead is another class (see the
 * seltanix callers), which R8 had merged with this one.
 */
public final class GouWuJinResultListener implements JDImageLoadingListener {
    public final Object target;
    public final String url;

    public GouWuJinResultListener(Object target, String url) {
        this.target = target;
        this.url = url;
    }

    private JDImageLoadingListener listener() {
        return target instanceof JDImageLoadingListener ? (JDImageLoadingListener) target : null;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (listener() != null) listener().onLoadingStarted(url, view);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, JDFailReason failReason) {
        if (listener() != null) listener().onLoadingFailed(url, view, failReason);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (listener() != null) listener().onLoadingComplete(url, view, loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (listener() != null) listener().onLoadingCancelled(url, view);
    }
}
