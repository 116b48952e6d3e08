/*
 * Watches a data source whose results are Void, so success carries no image; the listener receives
 * the cache key given at construction instead. Each callback first ends the request's trace with
 * CANCEL, FAILURE or SUCCESS and then informs the listener if one is set.
 */
package app.image.download;

import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;
import com.jd.mobile.image.ImageRequestListener;

import javax.annotation.Nonnull;

import image.trace.ImageTrace;
import image.trace.TraceRegistry;

public final class ImageDataSubscriber extends BaseDataSubscriber<Void> {
    public final ImageRequestListener listener;

    public final ImageRequest request;
    public final String cacheKey;

    public ImageDataSubscriber(ImageRequest imageRequest, ImageRequestListener imageRequestListener, String cacheKey) {
        this.request = imageRequest;
        this.listener = imageRequestListener;
        this.cacheKey = cacheKey;
    }

    @Override // com.facebook.datasource.BaseDataSubscriber
    public final void onCancellation(@Nonnull DataSource<Void> dataSource) {
        TraceRegistry.end(this.request, ImageTrace.TaskStatus.CANCEL);
        ImageRequestListener imageRequestListener = this.listener;
        if (imageRequestListener != null) {
            imageRequestListener.onCancel();
        }
    }

    @Override // com.facebook.datasource.BaseDataSubscriber
    public final void onFailureImpl(@Nonnull DataSource<Void> dataSource) {
        TraceRegistry.end(this.request, ImageTrace.TaskStatus.FAILURE);
        ImageRequestListener imageRequestListener = this.listener;
        if (imageRequestListener != null) {
            // The cause comes from the data source and is passed on unchecked, so the listener may
            // receive null if none was recorded.
            imageRequestListener.onFailure(dataSource.getFailureCause());
        }
    }

    @Override // com.facebook.datasource.BaseDataSubscriber
    public final void onNewResultImpl(@Nonnull DataSource<Void> dataSource) {
        TraceRegistry.end(this.request, ImageTrace.TaskStatus.SUCCESS);
        ImageRequestListener imageRequestListener = this.listener;
        if (imageRequestListener != null) {
            // The key is forwarded exactly as stored, null included, with no check that the cached
            // data is present.
            imageRequestListener.onSuccess(this.cacheKey);
        }
    }
}
