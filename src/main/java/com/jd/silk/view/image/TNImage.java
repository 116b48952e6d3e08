package com.jd.silk.view.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jd.silk.view.interfaces.TNViewTag;
import com.jd.silk.view.interfaces.YogaChildLayoutInfo;
import com.jd.silk.view.interfaces.YogaLayoutInfo;
import com.jd.silk.view.utils.interfaces.IBlur;
import com.jd.taronative.R;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNHttpLoader;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.api.interfaces.TNImageInfo;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.litho.beans.ImageAttrs;
import com.jd.taronative.utils.RenderExceptionReporter;
import com.jd.taronative.utils.TaroNativeUtils;
import com.jd.taronative.utils.TaroValueUtils;

import app.blur.ViewBlurDrawable;
import app.image.live.ReportParams;
import app.image2.ImageAttributes;
import app.image2.ImageEvents;
import app.image2.ImageProperty;
import app.image2.ImageStyles;
import app.taro.ImageCallbackUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * ImageView的封装
 */

@SuppressLint("AppCompatCustomView")
public class TNImage extends ImageView implements YogaLayoutInfo, YogaChildLayoutInfo, TNViewTag, IBlur {

    /**
     * Frame and padding from Yoga, stored by updateSize. The getYoga* methods, onMeasure and
     * onLayout read them. A width or height of 0 means the size is not yet known.
     */
    public int left, top, width, height, paddingLeft, paddingTop, paddingRight, paddingBottom;
    /**
     * Page context used for events, the bridge and loader defaults. When it is null, event posting
     * is skipped.
     */
    public TNContext context;
    /**
     * Parsed property, styles, attributes and events, all assigned by
     * TNImageViewManager.updateProperties before loadImage runs.
     */
    public ImageProperty dataProps;
    public ImageStyles styles;
    public ImageAttributes attributes;
    public ImageEvents events;

    /**
     * Rebuilt on every size change. While it is null, onDraw draws without rounded clipping.
     */
    public RectF clipRect;
    /**
     * Eight values as x,y pairs in Path.addRoundRect order: top-left, top-right, bottom-right,
     * bottom-left.
     */
    public float[] cornerRadii;

    /**
     * Blank drawable shown while a load is in flight, and on failure when there is no placeholder.
     */
    public ColorDrawable emptyDrawable;
    /**
     * Placeholder from the UI config when altText is "default". ImageLoadCallback.onFail shows it
     * in preference to emptyDrawable.
     */
    public Drawable placeholderDrawable;
    /**
     * Both flags are cleared after loads by loadImage, onImageLoaded, updateSize and the manager.
     */
    public boolean pendingLoad;
    public boolean loadPending;
    public Path clipPath;
    public PaintFlagsDrawFilter drawFilter;
    /**
     * When set, draw first asks it to draw a blurred version and skips normal drawing if that
     * succeeds.
     */
    public ViewBlurDrawable blurHelper;

    public static final int DEFAULT_MODE = 0;

    /**
     * Creates the corner array, clip path and anti-aliasing draw filter used by setAllCorner and
     * onDraw, and renders on a hardware layer.
     */
    public TNImage(Context context) {
        super(context);
        cornerRadii = new float[8];
        pendingLoad = false;
        loadPending = false;
        clipPath = new Path();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        emptyDrawable = new ColorDrawable();
    }

    /**
     * This constructor sets up cornerRadii, clipPath, drawFilter and emptyDrawable, which
     * setAllCorner, onDraw and the empty-image paths need.
     */
    public TNImage(Context context, int mode) {
        // Unlike the one-argument constructor, this one keeps the default layer type, and mode is
        // not read.
        super(context);
        cornerRadii = new float[8];
        clipPath = new Path();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        emptyDrawable = new ColorDrawable();
    }


    @Override
    public final void draw(@NonNull Canvas canvas) {
        // A successful blur draw replaces normal drawing entirely. Without a helper, or when
        // drawBlur returns false, the ImageView draws as usual.
        if (blurHelper != null) {
            boolean canBlur = blurHelper.drawBlur(canvas);
            if (canBlur) {
                return;
            }else {
                super.draw(canvas);
            }
        }else {
            super.draw(canvas);
        }
    }
    /**
     * Image加载Callback
     */
    public static final class ImageLoadCallback implements ITNImageCallback {

        /**
         * The view is held weakly, so a load that finishes after the view is gone is dropped
         * instead of keeping the view alive.
         */
        public WeakReference<TNImage> imageRef;
        /**
         * URL this request was made for. onSuccess compares it with the view's current imageUrl.
         */
        public String url;

        @Override
        public final void onSuccess(Drawable drawable) {

            TNImage image = imageRef.get();
            if (image == null) {
                return;
            }

            if (image.context == null) {
                return;
            }

            String currentUrl = image.context != null ? image.attributes.imageUrl : "";
            String result = url;
            // Stale result: the view has since been given another imageUrl, so this drawable is
            // discarded.
            if (!TextUtils.equals(result, currentUrl)) {
                return;
            }
            ImageEvents imageEvent = image.events;
            // Records the intrinsic size under the URL before showing the drawable. postLoadEvent
            // reports the same size in dp.
            ImageSizeCache.getInstance().record(result,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            image.setImageDrawable(drawable);
            long secondEventId = imageEvent.secondEventId;
            image.postLoadEvent(secondEventId, image.context, drawable);
            image.onImageLoaded();
        }

        @Override
        public final void onSuccess(TNImageInfo info) {
            // Image-info results are handed to ImageCallbackUtil together with this callback.
            ImageCallbackUtil.notifyResult(this,info);
        }

        @Override
        public final void onFail(@NonNull JSONObject parameters) {
            TNImage image = imageRef.get();
            if (image == null) {
                return;
            }
            // Failure shows the placeholder if one was set, otherwise the blank drawable.
            Drawable drawable = image.placeholderDrawable != null ? image.placeholderDrawable : image.emptyDrawable;
            image.setImageDrawable(drawable);
            if (image.context != null) {
                ImageEvents imageEvent = image.events;
                // A positive firstEventId receives the loader's failure parameters. A render
                // exception carrying the URL is reported in every case where a context exists.
                if (imageEvent.firstEventId > 0) {
                    long viewId = (long) image.getTag(R.id.tn_view_id);
                    image.context.postEventWithParam(viewId, imageEvent.firstEventId, parameters);
                }
                RenderExceptionReporter.sendRenderException(image.context, 312, "imageError", "url:" + url);
            }
        }

        @Override
        public final void onComplete() {
            TNImage image = imageRef.get();
            if (image == null) {
                return;
            }
            // thirdEventId is posted on completion whether the load succeeded or failed.
            if (image.events.thirdEventId > 0 && image.context != null) {
                long viewId = (long) image.getTag(R.id.tn_view_id);
                image.context.postEvent(viewId, image.events.thirdEventId);
            }
        }
    }

    /**
     * Order matters here. First the previous display task is cancelled and any placeholder is
     * started. Then the inline live-asset path is tried and returns early on success. Otherwise a
     * loader path is chosen. Visibility, color filter, scale type and corner radii are reapplied
     * at the end of every path except the early return, which applies them itself.
     */
    public final void loadImage(final Context context) {
        String imageUrl;
        Bitmap bitmap;
        loadPending = false;
        // Cancels any earlier display task for this view so a slow old load cannot overwrite the
        // new image, unless closeCancelDisplayTask returns true.
        if (!TaroNativeUtils.closeCancelDisplayTask()) {
            TaroNative.TNController controller = TaroNative.INSTANCE.getController();
            if (controller != null) {
                controller.getImageLoaderFactory().cancelDisplayTask(this);
            }
        }
        // Tags the view with the "apm_invalid_view" marker. Only the inline live-asset path below
        // switches it to "apm_valid_view".
        setTag(-1717986919, "apm_invalid_view");
        String placeholderUrl;
        if (attributes.duration <= 0 && !TextUtils.isEmpty(placeholderUrl = attributes.altText)) { // 有延迟加载，不显示默认图
            if (placeholderUrl.startsWith("app://")) {
                ITNImageLoader altImageLoader = TaroValueUtils.getImageLoader2(placeholderUrl);
                if(altImageLoader!=null){
                    altImageLoader.loadImage(placeholderUrl, new PlaceholderCallback(this, placeholderUrl));
                }
            } else if (TextUtils.equals("default", placeholderUrl)) {
                if(TaroNative.INSTANCE.getController()!=null && TaroNative.INSTANCE.getController().getUiConfig()!=null){
                    placeholderDrawable = TaroNative.INSTANCE.getController().getUiConfig().placeholder();
                    setImageDrawable(placeholderDrawable);
                }
            }
        }
        if (attributes != null &&
                styles != null) {
            imageUrl = attributes.imageUrl;
            Drawable drawable;
            if (this.context.getLiveAssets() != null && !TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("file://")) {
                ReportParams liveAssets = this.context.getLiveAssets();
                if (liveAssets != null && liveAssets.params != null && !liveAssets.params.isEmpty() && !TextUtils.isEmpty(imageUrl)) {
                    drawable = null;
                    try {
                        if (imageUrl.startsWith("file://")) {
                            String filename = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                            if (!TextUtils.isEmpty(filename)) {
                                ReportParams.KeyValue keyValue = (ReportParams.KeyValue) liveAssets.params.get(filename);
                                if (keyValue != null) {
                                    byte[] img = Base64.decode(keyValue.value, Base64.DEFAULT);
                                    drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(img, 0, img.length));
                                }
                            }
                        }
                    } catch (Exception e) {
                        drawable = null;
                    }
                } else {
                    drawable = null;
                }
            } else {
                drawable = null;
            }
            if (drawable != null) {
                // With width or height attributes, the decoded bitmap is cached by URL and passed
                // with the current height to NinePatchTask on the async executor. Otherwise it is
                // shown at once and reported as loaded.
                if (attributes.width != null || attributes.height != null) {
                    bitmap = TaroNative.INSTANCE.getBitmapCache().get(imageUrl);
                    if (bitmap == null) {
                        bitmap = drawableToBitmap(drawable);
                        TaroNative.INSTANCE.getBitmapCache().put(imageUrl, bitmap);
                        ImageSizeCache.getInstance().record(imageUrl, bitmap.getWidth(), bitmap.getHeight());
                    }
                    TaroNative.INSTANCE.executeAsyncTask(new NinePatchTask(this, bitmap, context, attributes, height, new NinePatchUrlCallback(this, imageUrl)));

                } else {
                    setImageDrawable(drawable);
                    ImageSizeCache.getInstance().record(imageUrl, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    setTag(-1717986919, "apm_valid_view");
                    onImageLoaded();
                    ImageEvents imageEvent = events;
                    long secondEventId = imageEvent.secondEventId;
                    postLoadEvent(secondEventId, this.context, drawable);
                }
                if (attributes.colorFilter != null) {
                    this.setColorFilter(attributes.colorFilter);
                }
                setScaleType(attributes.scaleType);
                setAllCorner((int) styles.topLeftRadius, (int) styles.topRightRadius, (int) styles.bottomLeftRadius, (int) styles.bottomRightRadius);
                // Returns so that the loader paths below do not start a second load of the same
                // URL.
                return;
            }
        }

        if (attributes != null && !TextUtils.isEmpty(attributes.imageUrl)) {
            // js api调用
            if (this.context != null) {
                // Records the API call on the context before loading.
                this.context.updateApi("Image.loadImage");
            }
            setVisibility(VISIBLE);
            if (attributes.width != null || attributes.height != null) {
                //先读取bitmap缓存，判断缓存中是否有bitmap, 如果没有，重新加载图片
                imageUrl = attributes.imageUrl;
                // A cached bitmap goes straight to NinePatchTask. On a cache miss, the blank
                // drawable is shown and BitmapLoadCallback receives the loaded image.
                bitmap = TaroNative.INSTANCE.getBitmapCache().get(imageUrl);
                if (bitmap != null) {
                    int finalHeight = height;
                    NinePatchTask task = new NinePatchTask(this, bitmap, context, attributes, finalHeight, new NinePatchLoadCallback(this, imageUrl, bitmap));
                    TaroNative.INSTANCE.executeAsyncTask(task);
                } else {
                    setImageDrawable(emptyDrawable);
                    imageUrl = attributes.imageUrl;
                    ITNImageLoader aloader = TaroValueUtils.getImageLoader2(imageUrl);
                    if (aloader!=null) {
                        ImageAttrs attrs = new ImageAttrs();
                        fillImageAttrs(attrs, attributes);
                        aloader.loadImage(imageUrl, null, attrs,new BitmapLoadCallback(this, imageUrl, context));
                    }
                }

            } else {
                imageUrl = attributes.imageUrl;
                ITNImageLoader altImageLoader = TaroValueUtils.getImageLoader2(imageUrl);
                // Stays true unless the ITNHttpLoader displayImage path was taken, in which case
                // the generic loadImage call below is skipped.
                boolean result = true;
                if (altImageLoader!=null) {
                    ImageAttrs attrs = new ImageAttrs();
                    fillImageAttrs(attrs, attributes);
                    if(this.context != null && this.context.isUseJDImageLoad() && altImageLoader instanceof ITNHttpLoader){
                        ITNHttpLoader imageLoader = (ITNHttpLoader) altImageLoader;
                        imageLoader.displayImage(this, imageUrl, attrs,new com.jd.silk.view.image.ImageLoadCallback(this, imageUrl));
                        result = false;
                    }
                }

                if(result){
                    imageUrl = attributes.imageUrl;
                    altImageLoader = TaroValueUtils.getImageLoader2(imageUrl);
                    if (altImageLoader!=null) {
                        ImageAttrs attrs = new ImageAttrs();
                        if (imageUrl.startsWith("QRCode")) {
                            // QRCode URLs take the current layout width as attrs.size. updateSize
                            // therefore reloads these URLs whenever the frame changes.
                            attrs.size = width;
                        }
                        fillImageAttrs(attrs, attributes);
                        ITNImageCallback imageCallback;
                        // The switch selects a callback that holds the view weakly
                        // (ImageLoadCallback) or a DrawableLoadCallback.
                        if(TaroNativeUtils.isOpenTNImageWeek()){
                            ImageLoadCallback imageLoadCallback = new ImageLoadCallback();
                            imageLoadCallback.imageRef= new WeakReference<>(this);
                            imageLoadCallback.url = imageUrl;
                            imageCallback = imageLoadCallback;
                        } else {
                            imageCallback = new DrawableLoadCallback(this, imageUrl);
                        }

                        altImageLoader.loadImage(imageUrl, null, attrs,imageCallback);
                    }

                }

            }
        } else if (attributes != null && !TextUtils.isEmpty(attributes.altText)) {
            // With no URL, the view stays visible only when altText may supply a placeholder.
            // Otherwise it is hidden but still takes part in layout.
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
        if (attributes == null) {
            setColorFilter(null);
        } else {
            setColorFilter(attributes.colorFilter);
        }
        // Scale type and radii are applied after the load is started and do not wait for it to
        // finish.
        setScaleType(attributes.scaleType);
        setAllCorner((int) styles.topLeftRadius, (int) styles.topRightRadius, (int) styles.bottomLeftRadius, (int) styles.bottomRightRadius);
    }

    /**
     * image图片加载成功后更新
     */
    public final void onImageLoaded() {
        // Requests a bridge layout when either stored dimension is 0 or less, so an auto-sized
        // image is measured again with its loaded content.
        loadPending = false;
        if (width <= 0 || height <= 0) {
            // 宽高只要有一个<=0，都要触发一次尺寸测量
            if (context.getTNBridge() != null) {
                context.getTNBridge().requestLayout();
            }
        }

        //更新图片后相应模糊
        if (blurHelper!=null && blurHelper.weakRef){
            View view = blurHelper.getView();
            if (view!=null){
                if (blurHelper.radius <= 0) {
                    blurHelper.clearBlurEffect(view);
                    return;
                }
                ViewBlurDrawable.applyRenderEffect(view, blurHelper.radius);
            }
        }
    }


    /**
     * Copies ImageAttributes fields into the loader's ImageAttrs. When their source field is
     * empty, referer and areaId fall back to the context defaults, or to "" without a context. A
     * null attributes leaves attrs untouched.
     */
    public final void fillImageAttrs(ImageAttrs attrs, ImageAttributes attributes) {
        if (attributes != null) {
            attrs.placeHolder = attributes.altText;
            attrs.referer = TextUtils.isEmpty(attributes.placeholder) ? (context != null ? context.getDefaultReferer() : "") : attributes.placeholder;
            attrs.loopCount = attributes.radius;
            attrs.imageConfig = attributes.background;
            attrs.priority = attributes.tag;
            attrs.areaId = TextUtils.isEmpty(attributes.link) ? (context != null ? context.getAreaId() : "") : attributes.link;
            attrs.placeholderDelayTime = attributes.duration;
        }
    }


    /**
     * Posts the load event with the drawable's intrinsic size converted from px to dp. A null
     * drawable sends 0 for both. Nothing is sent when the id is 0 or less or the context is null.
     */
    public final void postLoadEvent(long secondEventId, TNContext context, Drawable drawable) {
        if (secondEventId > 0 && context != null) {
            JSONObject params = new JSONObject();
            float width = 0;
            float height = 0;
            try {
                if (drawable != null) {
                    width = TaroNativeUtils.px2dip(drawable.getIntrinsicWidth());
                    height = TaroNativeUtils.px2dip(drawable.getIntrinsicHeight());
                }
                params.put("width", width);
                params.put("height", height);
            } catch (Exception ignored) {
            }
            long viewId = (long) getTag(R.id.tn_view_id);
            context.postEventWithParam(viewId, events.secondEventId, params);
        }
    }

    @Override
    public String getViewTag() {
        // Returns the element's refId, or "" before attributes are set.
        return attributes != null ? attributes.refId : "";
    }

    @Override
    public final void updateSize(int left, int top, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        if (attributes.width != null || attributes.height != null) {
            loadImage(getContext());
            pendingLoad = false;
        } else if (attributes.imageUrl != null && attributes.imageUrl.startsWith("QRCode")) {
            loadImage(getContext());
            pendingLoad = false;
        }else {
            if (context != null && context.isPreloadImage() && (width == 0 || height == 0)){
                if (this.width <= 0 || this.height <= 0) {
                    if (context.getTNBridge() != null) {
                        context.getTNBridge().requestLayout();
                    }
                }
            }
        }
        requestLayout();
    }

    @Override
    public int getYogaLeft() {
        return left;
    }

    @Override
    public int getYogaRight() {
        // Right edge is derived from the stored frame; for example, left 10 and width 100 give
        // 110.
        return left + width;
    }

    @Override
    public int getYogaTop() {
        return top;
    }

    @Override
    public int getYogaBottom() {
        return top + height;
    }

    @Override
    public int getYogaPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getYogaPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getYogaPaddingTop() {
        return paddingTop;
    }

    @Override
    public int getYogaPaddingBottom() {
        return paddingBottom;
    }


    public void setTnContext(TNContext context) {
        this.context = context;
    }

    public void setAllCorner(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        // Example: setAllCorner(8, 8, 0, 0) gives {8,8,8,8,0,0,0,0}, so the top corners are
        // rounded and the bottom corners square. invalidate makes onDraw rebuild the clip.
        cornerRadii[0] = cornerRadii[1] = topLeft;
        cornerRadii[2] = cornerRadii[3] = topRight;
        cornerRadii[4] = cornerRadii[5] = bottomRight;
        cornerRadii[6] = cornerRadii[7] = bottomLeft;
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip covers the whole view in local coordinates and includes the padding area.
        clipRect = new RectF(0, 0, w, h);
    }


    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // When the frame changes, the view lays itself out again at its stored Yoga frame,
        // overriding the bounds the parent passed in.
        if (changed) {
            this.layout(getYogaLeft(), getYogaTop(), getYogaRight(), getYogaBottom());
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When both dimensions are known, the view is measured exactly at the Yoga size. Otherwise
        // the stored values are reported as they are, for example 0x0 before the first updateSize.
        if (width != 0 && height != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (clipRect != null) {
            // The path is rebuilt on every draw from the current radii and rect, so corner changes
            // need only invalidate. The draw filter smooths the clipped edges and scaled bitmaps.
            clipPath.reset();
            clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
            canvas.setDrawFilter(drawFilter);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Result contract for building a NinePatchDrawable: one of the two methods reports the
     * outcome.
     */
    public interface CreateNinePatchDrawableCallback {
        void onSuccess(NinePatchDrawable drawable);

        void onFail();
    }

    /**
     * A BitmapDrawable returns its own bitmap. Other drawables are drawn at their intrinsic size
     * into a new ARGB_8888 bitmap, and Bitmap.createBitmap throws when that size is not positive.
     * Null input returns null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public final void superDraw(Canvas canvas){
        super.draw(canvas);
    }
}
