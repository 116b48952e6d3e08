/*
 * Bridges Fresco drawee controller events to the trace registry and an optional image request
 * listener. onSubmit starts a trace for the request, and failure, cancel and a non-null final
 * image each end it with the matching status before the listener is told. For a final image it
 * also binds the image info to the view. For animated results it wires tap control and an
 * animation listener, and it tags the view at the end.
 */
package app.image.download;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.jd.mobile.image.ImageRequestListener;
import com.jd.mobile.image.listener.BaseImageRequestListener;
import com.weltetia.app.util.image.JDDisplayImageOptions;

import javax.annotation.Nullable;

import app.image.ImageTagBinder;
import app.image.TapAnimationListener;
import image.trace.AnimationListenerFactory;
import image.trace.ImageTrace;
import image.trace.TraceRegistry;

public final class ImageControllerListener extends BaseControllerListener {
    public final ImageRequest request;
    public final View view;
    public final JDDisplayImageOptions options;
    public final ImageRequestListener listener;

    public ImageControllerListener(ImageRequest imageRequest, View view, JDDisplayImageOptions jDDisplayImageOptions, ImageRequestListener imageRequestListener) {
        this.request = imageRequest;
        this.view = view;
        this.options = jDDisplayImageOptions;
        this.listener = imageRequestListener;
    }

    public final void onCancelled() {
        TraceRegistry.end(this.request, ImageTrace.TaskStatus.CANCEL);
        ImageRequestListener imageRequestListener = this.listener;
        if (imageRequestListener != null) {
            imageRequestListener.onCancel();
        }
    }

    @Override // com.facebook.drawee.controller.BaseControllerListener, com.facebook.drawee.controller.ControllerListener
    public final void onFailure(String id, Throwable th) {
        super.onFailure(id, th);
        TraceRegistry.end(this.request, ImageTrace.TaskStatus.FAILURE);
        ImageRequestListener imageRequestListener = this.listener;
        if (imageRequestListener != null) {
            imageRequestListener.onFailure(th);
        }
    }

    @Override // com.facebook.drawee.controller.BaseControllerListener, com.facebook.drawee.controller.ControllerListener
    public final void onFinalImageSet(String id, @Nullable Object obj, @Nullable Animatable animatable) {
        // A null image info leaves only the base call: the trace is not ended, the listener is not
        // told and the view is not tagged.
        ImageInfo imageInfo = (ImageInfo) obj;
        JDDisplayImageOptions jDDisplayImageOptions = this.options;
        super.onFinalImageSet(id, imageInfo, animatable);
        if (imageInfo != null) {
            TraceRegistry.end(this.request, ImageTrace.TaskStatus.SUCCESS);
            View view = this.view;
            ImageTagBinder.bind(imageInfo, view);
            ImageRequestListener imageRequestListener = this.listener;
            if (animatable != null) {
                // The AnimatedDrawable2 cast throws for any other Animatable and the empty catch
                // swallows it; the tap listener may then be set while no animation listener or
                // animated success follows.
                try {
                    if (jDDisplayImageOptions.isTapToControlAnimationEnabled()) {
                        view.setOnClickListener(new TapAnimationListener(animatable));
                    }
                    final AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
                    // A BaseImageRequestListener gets onSuccess twice: first with the
                    // AnimatedInfoWrapper here, then with the ImageInfo below.
                    if (imageRequestListener instanceof BaseImageRequestListener) {
                        final BaseImageRequestListener baseImageRequestListener = (BaseImageRequestListener) imageRequestListener;
                        animatedDrawable2.setAnimationListener(new AnimationListenerFactory(jDDisplayImageOptions.getLoopCountOfAnimation(), baseImageRequestListener));
                        baseImageRequestListener.onSuccess(new AnimatedInfoWrapper(animatedDrawable2));
                    } else {
                        // Other listeners still get an animation listener built from the loop
                        // count, but with null in place of a callback target.
                        animatedDrawable2.setAnimationListener(new AnimationListenerFactory(jDDisplayImageOptions.getLoopCountOfAnimation(), null));
                    }
                } catch (Exception e) {
                }
            }
            if (imageRequestListener != null) {
                imageRequestListener.onSuccess(obj);
            }
            // Tagging comes last, after a listener callback that runs outside the try, so a
            // listener that throws leaves the view untagged.
            view.setTag(-1717986919, "apm_valid_view");
        }
    }

    @Override // com.facebook.drawee.controller.BaseControllerListener, com.facebook.drawee.controller.ControllerListener
    public final void onSubmit(String id, Object callerContext) {
        // Submit only opens the trace, with null as the second argument; the request listener
        // hears nothing until a terminal event.
        TraceRegistry.start(this.request, null);
    }
}
