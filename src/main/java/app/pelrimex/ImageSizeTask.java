/*
 * Runnable that measures one image. It first tries SizeMeasurer.fillImageSize on already cached
 * data and answers the callback at once if that finds a size. Otherwise it starts a full load, and
 * the ImageSizeCallback answers later.
 */
package app.pelrimex;

import com.jd.taronative.api.interfaces.IBridgeProcessor.IBridgeCallback;
import com.jd.taronative.api.interfaces.ITNImageLoader;

import org.json.JSONObject;

public final class ImageSizeTask implements Runnable {
    public final ITNImageLoader loader;
    public final JSONObject object;
    public final String src;
    public final IBridgeCallback callback;
    public ImageSizeTask(final ITNImageLoader loader, final String src,
        final JSONObject object, final IBridgeCallback callback) {
        this.loader = loader;
        this.src = src;
        this.object = object;
        this.callback = callback;
    }

    @Override
    public void run() {
        if(SizeMeasurer.fillImageSize(loader, src, object)){
            callback.call(object);
        } else {
            loader.loadImage(src, new ImageSizeCallback(object, callback));
        }
    }
}
