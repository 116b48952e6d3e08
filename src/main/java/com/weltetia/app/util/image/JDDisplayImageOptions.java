package com.weltetia.app.util.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * How one image is displayed and fetched: placeholders for loading, failure and an empty URI
 * (a drawable or a resource id), caching, decoding, rounding, animation and request settings.
 * Setters return this so calls can be chained.
 */
public class JDDisplayImageOptions {
    private Drawable imageOnLoading;
    private int imageResOnLoading;
    private Drawable imageOnFail;
    private int imageResOnFail;
    private Drawable imageForEmptyUri;
    private int imageResForEmptyUri;
    private boolean resetViewBeforeLoading = true;
    private boolean useDefaultPlaceholder = true;
    private int placeholder;
    private long placeholderDelayTime;
    private boolean cacheInMemory = true;
    private Bitmap.Config bitmapConfig;
    private RoundingParams roundingParams;
    private ScalingUtils.ScaleType actualImageScaleType;
    private PointF actualImageFocusPoint;
    private Priority requestPriority = Priority.MEDIUM;
    private ImageRequest.RequestLevel imageRequestLevel = ImageRequest.RequestLevel.FULL_FETCH;
    private String referer;
    private String areaId;
    private int loopCountOfAnimation;
    private boolean inShowRetry;
    private boolean scale = true;

    /** Options with the defaults: default placeholder, memory and disk cache, medium priority. */
    public static JDDisplayImageOptions createSimple() {
        return new JDDisplayImageOptions();
    }

    public JDDisplayImageOptions showImageOnLoading(Drawable drawable) {
        imageOnLoading = drawable;
        imageResOnLoading = 0;
        return this;
    }

    public JDDisplayImageOptions showImageOnLoading(int resId) {
        imageResOnLoading = resId;
        imageOnLoading = null;
        return this;
    }

    public JDDisplayImageOptions showImageOnFail(Drawable drawable) {
        imageOnFail = drawable;
        imageResOnFail = 0;
        return this;
    }

    public JDDisplayImageOptions showImageOnFail(int resId) {
        imageResOnFail = resId;
        imageOnFail = null;
        return this;
    }

    public JDDisplayImageOptions showImageForEmptyUri(Drawable drawable) {
        imageForEmptyUri = drawable;
        imageResForEmptyUri = 0;
        return this;
    }

    public JDDisplayImageOptions showImageForEmptyUri(int resId) {
        imageResForEmptyUri = resId;
        imageForEmptyUri = null;
        return this;
    }

    public Drawable getImageOnLoading(Resources res) {
        return pick(imageOnLoading, imageResOnLoading, res);
    }

    public Drawable getImageOnFail(Resources res) {
        return pick(imageOnFail, imageResOnFail, res);
    }

    public Drawable getImageForEmptyUri(Resources res) {
        return pick(imageForEmptyUri, imageResForEmptyUri, res);
    }

    private static Drawable pick(Drawable drawable, int resId, Resources res) {
        if (drawable != null || resId == 0 || res == null) {
            return drawable;
        }
        try {
            return res.getDrawable(resId, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Clear the view's old image before the new one loads. */
    public JDDisplayImageOptions resetViewBeforeLoading(boolean reset) {
        resetViewBeforeLoading = reset;
        return this;
    }

    public boolean isResetViewBeforeLoading() {
        return resetViewBeforeLoading;
    }

    /** Show the app's default placeholder when no placeholder is set. */
    public JDDisplayImageOptions useDefaultPlaceholder(boolean use) {
        useDefaultPlaceholder = use;
        return this;
    }

    public boolean isUseDefaultPlaceholder() {
        return useDefaultPlaceholder;
    }

    /** Style of the default placeholder, 0 for the standard one. */
    public JDDisplayImageOptions setPlaceholder(int style) {
        placeholder = style;
        return this;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    /** Wait this long (ms) before showing the placeholder, 0 for at once. */
    public JDDisplayImageOptions setPlaceholderDelayTime(long millis) {
        placeholderDelayTime = millis;
        return this;
    }

    public long getPlaceholderDelayTime() {
        return placeholderDelayTime;
    }

    public JDDisplayImageOptions cacheInMemory(boolean cache) {
        cacheInMemory = cache;
        return this;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    // The options below are fixed in this app: no caller changes them.

    public boolean isCacheOnDisk() {
        return true;
    }

    public boolean isConsiderExifParams() {
        return false;
    }

    public JDDisplayImageOptions bitmapConfig(Bitmap.Config config) {
        return setBitmapConfig(config);
    }

    public JDDisplayImageOptions setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public JDDisplayImageOptions setRoundingParams(RoundingParams params) {
        roundingParams = params;
        return this;
    }

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }

    public JDDisplayImageOptions setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        actualImageScaleType = scaleType;
        return this;
    }

    public ScalingUtils.ScaleType getActualImageScaleType() {
        return actualImageScaleType;
    }

    public JDDisplayImageOptions setActualImageFocusPoint(PointF focusPoint) {
        actualImageFocusPoint = focusPoint;
        return this;
    }

    public PointF getActualImageFocusPoint() {
        return actualImageFocusPoint;
    }

    public JDDisplayImageOptions setRequestPriority(Priority priority) {
        requestPriority = priority == null ? Priority.MEDIUM : priority;
        return this;
    }

    public Priority getRequestPriority() {
        return requestPriority;
    }

    /** Lowest cache level the request may be answered from. */
    public JDDisplayImageOptions setImageRequestLevel(ImageRequest.RequestLevel level) {
        imageRequestLevel = level == null ? ImageRequest.RequestLevel.FULL_FETCH : level;
        return this;
    }

    public ImageRequest.RequestLevel getImageRequestLevel() {
        return imageRequestLevel;
    }

    public JDDisplayImageOptions setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public String getReferer() {
        return referer;
    }

    /** Page area the image belongs to; some areas keep their own disk cache. */
    public JDDisplayImageOptions setAreaId(String areaId) {
        this.areaId = areaId;
        return this;
    }

    public String getAreaId() {
        return areaId;
    }

    /** Times an animated image plays, 0 for endless. */
    public JDDisplayImageOptions setLoopCountOfAnimation(int count) {
        loopCountOfAnimation = count;
        return this;
    }

    public int getLoopCountOfAnimation() {
        return loopCountOfAnimation;
    }

    public boolean isTapToControlAnimationEnabled() {
        return false;
    }

    /** Set while a failed load is being retried, so a second failure is not retried again. */
    public JDDisplayImageOptions setInShowRetry(boolean inShowRetry) {
        this.inShowRetry = inShowRetry;
        return this;
    }

    public boolean isInShowRetry() {
        return inShowRetry;
    }

    public Postprocessor getPostProcessor() {
        return null;
    }

    /** Whether the picture may be scaled down to the view's size (true by default). */
    public JDDisplayImageOptions isScale(boolean scale) {
        this.scale = scale;
        return this;
    }

    public ResizeOptions getResizeOptions() {
        return null;
    }

    public RequestListener getNetworkImageRequestListener() {
        return null;
    }

    public boolean isUseThumbnail() {
        return false;
    }

    public boolean isUsingJavaGifDecoder() {
        return false;
    }

    public boolean isForceStaticImage() {
        return false;
    }
}
