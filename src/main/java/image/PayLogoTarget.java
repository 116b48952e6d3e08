package image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.weltetia.app.util.image.assist.JDFailReason;
import com.weltetia.app.util.image.listener.JDImageLoadingListener;

/**
 * Marks a pay logo view with the url it shows once the logo has loaded (under tagKey), so a later
 * call with the same url can skip loading; a failed load leaves no mark.
 */
public final class PayLogoTarget implements JDImageLoadingListener {
    public final ImageView imageView;
    public final int tagKey;

    public PayLogoTarget(ImageView imageView, int tagKey) {
        this.imageView = imageView;
        this.tagKey = tagKey;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, JDFailReason failReason) {
        if (imageView != null) {
            imageView.setTag(tagKey, null);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageView != null) {
            imageView.setTag(tagKey, imageUri);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
