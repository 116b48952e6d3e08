/*
 * Renders a rich-text node list as a spannable TextView with inline images, sized and placed by a
 * box that is set from outside through updateSize. updateText either reuses a span cached under
 * cacheKey or builds one with RichMeasureFunction.createSpan, loads each image through its loader,
 * and calls setData after every image has reported back. setData applies auto-sizing, line height,
 * gradient and wave-line spans, turns ClickMarkSpan marks into RefClickSpan click targets, and
 * then sets the text. onMeasure and onLayout hold the view to the stored box, and draw goes
 * through the blur drawable when one is set.
 */
package com.jd.silk.view.rich;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.blur.ViewBlurDrawable;
import app.image.pool.FixedLineHeightSpan;
import app.taro.ImageCallbackUtil;

import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.view.image.ImageSizeCache;
import com.jd.silk.view.interfaces.YogaChildLayoutInfo;
import com.jd.silk.view.interfaces.YogaLayoutInfo;
import com.jd.silk.view.utils.interfaces.IBlur;
import com.jd.silk.yoga.text.ClickMarkSpan;
import com.jd.silk.yoga.text.RichMeasureFunction;
import com.jd.taronative.R;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.api.interfaces.TNImageInfo;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.litho.beans.RichTextAttrs;
import com.jd.taronative.utils.RenderExceptionReporter;
import com.jd.taronative.utils.TaroNativeUtils;
import com.jd.taronative.utils.TaroValueUtils;
import com.weltetia.tracker.EventCollector;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import jd.taro.viewgroup.ViewGroupAttributes;
import jd.taro.viewgroup.ViewGroupProperty;
import jd.taro.viewgroup.ViewGroupStyles;

@SuppressLint("AppCompatCustomView")
public class TNRichText extends TextView implements YogaLayoutInfo, YogaChildLayoutInfo, IBlur {

    public TNContext tnContext;
    public int yogaLeft;
    public int yogaTop;
    /**
     * A value of -1 means no size has been assigned yet; onMeasure measures exactly only when both
     * values are positive, and the manager skips updateText while either one is -1.
     */
    public int width = -1;
    public int height = -1;
    public int yogaPaddingLeft;
    public int yogaPaddingTop;
    public int yogaPaddingRight;
    public int yogaPaddingBottom;
    /**
     * Key into TaroNative's span and text-size caches; the manager sets it to lineHeight
     * concatenated with the nodes string.
     */
    public String cacheKey = "";
    public boolean gradientBackground = false;
    /**
     * Reset at the start of updateText; set true only when the image callback that completes the
     * count is a failure.
     */
    public boolean imageLoadFailed = false;
    /**
     * When set and drawBlur returns true, draw skips the normal TextView drawing.
     */
    public ViewBlurDrawable blurDrawable;

    public ViewGroupStyles styles;
    public ViewGroupProperty viewProperty;
    public ViewGroupAttributes attributes;
    public static final int defaultCode = 0;

    /**
     * Holds the TNContext through a WeakReference, so a span kept in cached text does not keep the
     * context reachable.
     */
    public static final class RefClickSpan extends ClickableSpan {
        public final WeakReference<TNContext> contextRef;
        public final long tagId;
        public final long clickId;
        public final String refId;

        public RefClickSpan(TNContext context, long pageId, long eventId, String refId) {
            this.contextRef = new WeakReference<>(context);
            this.tagId = pageId;
            this.clickId = eventId;
            this.refId = refId;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Runs before the context check, so the pre-click is reported even after the context
            // has been collected.
            EventCollector.onViewPreClickedStatic(widget);
            TNContext context = contextRef.get();
            if (context == null) {
                return;
            }
            // An event is posted only for a positive clickId, with a payload of {"ref-id": refId};
            // tagId carries the view id read from the view tag.
            if (clickId > 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ref-id", refId);
                    context.postEventWithParam(tagId, clickId, jsonObject);
                } catch (JSONException e) {
                    RenderExceptionReporter.sendRenderException(context, 811, "parseData", "TNRichText", "putJsonError", e);
                }
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Overrides ClickableSpan's styling without calling super, so the span gets no
            // underline and no link color and keeps the text's own paint.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Needs a context and view events, and returns when both the click id and the long-click id
     * are -1; only clickId is passed on to the spans.
     */
    private void setRefClickSpan(SpannableStringBuilder spanBuilder) {
        if (tnContext == null || spanBuilder == null || viewProperty == null || viewProperty.getEvents() == null) {
            return;
        }
        BaseViewEvents events = viewProperty.getEvents();
        if (events.clickId == -1 && events.longClickId == -1) {
            return;
        }
        long tnId = -1;
        if (tnContext != null) {
            // The tn_view_id tag must hold a non-null Long by now, because the cast and the
            // unboxing both depend on it.
            tnId = (Long) this.getTag(R.id.tn_view_id);
        }
        ClickMarkSpan[] spans = spanBuilder.getSpans(0, spanBuilder.length(), ClickMarkSpan.class);
        // With no marks, the view-level click listeners stay in place.
        if (spans == null || spans.length <= 0) {
            return;
        }
        // Clears the view listeners and installs LinkMovementMethod, so that touches reach the
        // spans instead of the whole view.
        setOnClickListener(null);
        setOnLongClickListener(null);
        setMovementMethod(LinkMovementMethod.getInstance());
        // Replace each reference mark with a clickable span that posts the click event
        for (ClickMarkSpan mark : spans) {
            // Removing the mark means that a builder which has already been through here has no
            // marks left and stops at the earlier check.
            spanBuilder.setSpan(new RefClickSpan(tnContext, tnId, events.clickId, mark.getRefId()), spanBuilder.getSpanStart(mark), spanBuilder.getSpanEnd(mark), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanBuilder.removeSpan(mark);
        }
    }

    /**
     * In the auto-size branch the incoming span is replaced by a rebuilt one, and images are then
     * taken only from loader caches, not loaded again.
     */
    private void setData(SpannableStringBuilder span) {
        if (tnContext == null || tnContext.getContext() == null) {
            return;
        }
        if (attributes != null && attributes.needAutoSize && styles != null && styles.textSize != null && attributes.getNodesArray() != null) {
            float autoSize = styles.textSize;
            Float cacheSize;
            // A size cached under cacheKey takes priority over a newly computed one.
            if ((cacheSize = TaroNative.INSTANCE.getCacheSize(cacheKey)) != null) {
                autoSize = cacheSize;
            } else {
                Float lineHeight = styles.lineHeight != null ? styles.lineHeight : 0F;
                autoSize = RichMeasureFunction.getAutoSize(attributes.getNodesArray(), styles.textSize, attributes.minFontSize, lineHeight, attributes.maxLines, convertTextAlign(styles.textAlign), width, styles.textOverflow, attributes.maxFontSize);
            }
            // Compares numeric values after unboxing and sets whole pixels only when the size
            // changed; for example 13.6 rounds to 14.
            if (autoSize != styles.textSize) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(autoSize));
            }
            // Resets the image count and list so that createSpan fills them for this pass only.
            attributes.maxAutoSize = 0;
            attributes.items = null;
            span = RichMeasureFunction.createSpan(attributes.getNodesArray(), attributes, styles.textSize, autoSize);
            if (attributes.maxAutoSize > 0 && attributes.items != null) {
                for (RichTextAttrs.ImageSpanInfo info : attributes.items) {
                    ITNImageLoader loader = TaroValueUtils.getImageLoader2(info.url);
                    if (loader != null) {
                        Bitmap bitmap = null;
                        // Without the measure-file flag, the memory cache is tried first, and only
                        // "lego" URLs fall back to getImageCacheWithOptions; with the flag, only
                        // getImageCacheWithOptions is used.
                        if (!TaroNativeUtils.useMeasureFile()) {
                            bitmap = loader.getBitmapFromCache(info.url);
                            if (bitmap == null) {
                                Uri uri = Uri.parse(info.url);
                                String scheme = uri.getScheme();
                                if ("lego".equals(scheme)) {
                                    bitmap = loader.getImageCacheWithOptions(info.url, null);
                                }
                            }
                        } else {
                            bitmap = loader.getImageCacheWithOptions(info.url, null);
                        }
                        // An image that is not cached leaves its placeholder text. maxAutoSize
                        // counts down for each image that has a loader, whether or not it was
                        // drawn.
                        if (bitmap == null) {
                            attributes.maxAutoSize -= 1;
                            continue;
                        }
                        Drawable drawable = new BitmapDrawable(this.getResources(), bitmap);
                        ImageSpan imageSpan = RichMeasureFunction.handImageSpan(drawable, info.styleObject);

                        // The placeholder in the span is the URL text itself; for example, start 5
                        // with a 20-character URL covers [5, 25). The length check guards against
                        // a span that is shorter.
                        int end = info.start + info.url.length();
                        if (imageSpan != null && end <= span.length()) {
                            if (!TextUtils.isEmpty(info.refId)) {
                                // The mark is set here so that setRefClickSpan can later turn it
                                // into a RefClickSpan over the same range.
                                span.setSpan(new ClickMarkSpan(info.refId), info.start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            span.setSpan(imageSpan, info.start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        attributes.maxAutoSize -= 1;
                    }
                }
            }
        }
        // Line height
        if (styles != null) {
            // Applies the fixed line height across the whole text only when it is positive.
            if (styles.lineHeight != null && styles.lineHeight > 0) {
                span.setSpan(new FixedLineHeightSpan(styles.lineHeight), 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        TaroValueUtils.applyGradient(width, height, gradientBackground, styles, getPaint(), tnContext);

        if (attributes != null && styles != null) {
            // The wave-line pass uses styles.textSize, not the auto-sized value computed above.
            if (attributes.flag == true) {
                float autoSize = styles.textSize;
                Float lineHeight = styles.lineHeight != null ? styles.lineHeight : 0F;
                RichMeasureFunction.dealWaveLineSpan(span, autoSize, lineHeight,attributes.maxLines, convertTextAlign(styles.textAlign), width, styles.textOverflow, attributes.maxFontSize);
            }
        }
        // The click spans must be in place before setText hands the text to the view.
        setRefClickSpan(span);
        setText(span);
    }

    /**
     * Maps alignment codes 2 to 5 to horizontal gravity; for example 3 gives CENTER_HORIZONTAL.
     * Any other code gives 0, meaning no horizontal gravity.
     */
    public final int convertTextAlign(int align) {
        int gravity = 0;
        switch (align) {
            case 2:
                gravity = Gravity.LEFT;
                break;
            case 3:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case 4:
                gravity = Gravity.RIGHT;
                break;
            case 5:
                gravity = Gravity.FILL_HORIZONTAL;
                break;
        }
        return gravity;
    }

    public final void updateText(@NonNull TNContext context) {
        if (attributes == null || TextUtils.isEmpty(attributes.nodes) || styles == null) {
            return;
        }
        imageLoadFailed = false;
        // A cached span skips image loading entirely; only the cached text size, the gradient and
        // the click spans are applied again.
        SpannableStringBuilder spanBuilder = TaroNative.INSTANCE.getCacheSpan(cacheKey);
        if (spanBuilder != null) {
            if (attributes.needAutoSize && styles.textSize != null) {
                Float cacheSize = TaroNative.INSTANCE.getCacheSize(cacheKey);
                if (cacheSize != null && styles.textSize.floatValue() != cacheSize.floatValue()) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(cacheSize));
                }
            }
            TaroValueUtils.applyGradient(width, height, gradientBackground, styles, getPaint(), context);
            setRefClickSpan(spanBuilder);
            setText(spanBuilder);
            return;
        }
        // An empty node array leaves whatever text was shown before.
        if (attributes.getNodesArray() == null || attributes.getNodesArray().length() < 1) {
            return;
        }

        attributes.maxAutoSize = 0;
        // Passing sizes of 0 builds the base span; createSpan fills maxAutoSize with the image
        // count and items with the image positions.
        final SpannableStringBuilder span = RichMeasureFunction.createSpan(attributes.getNodesArray(), attributes, 0, 0);
        if (attributes.maxAutoSize > 0 && attributes.items != null) {
            // Images are loaded asynchronously; the text is set once all of them have finished
            final String requestUrl = attributes.nodes;
            // A one-element array so the anonymous callbacks can update the count. Success,
            // failure and a missing loader each count once, and setData runs when the count
            // reaches maxAutoSize; for example, with 3 images the third report triggers it.
            final int[] resUrlCount = {0};
            for (RichTextAttrs.ImageSpanInfo info : attributes.items) {
                final String imgUrl = info.url;
                final String refId = info.refId;
                final int startIndex = info.start;
                final JSONObject styleObject = info.styleObject;
                context.updateApi("Rich.loadImage");
                ITNImageLoader loader = TaroValueUtils.getImageLoader2(imgUrl);
                if (loader != null) {
                    loader.loadImage(imgUrl, new ITNImageCallback() {
                        @Override
                        public void onComplete() {
                            ImageCallbackUtil.notifyStart(this);
                        }

                        @Override
                        public void onSuccess(TNImageInfo tnImageInfo) {
                            ImageCallbackUtil.notifyResult(this, tnImageInfo);
                        }


                        @Override
                        public void onSuccess(Drawable drawable) {
                            // The image size is cached even when the result is later dropped as
                            // out of date.
                            ImageSizeCache.getInstance().putSize(imgUrl, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            if (!TextUtils.equals(requestUrl, attributes.nodes)) {
                                return;
                            }
                            if (context != null) {
                                resUrlCount[0]++;
                                ImageSpan span1 = RichMeasureFunction.handImageSpan(drawable, styleObject);
                                int endIndex = startIndex + imgUrl.length();
                                if (span1 != null && endIndex <= span.length()) {
                                    if (!TextUtils.isEmpty(refId)) {
                                        span.setSpan(new ClickMarkSpan(refId), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    }
                                    span.setSpan(span1, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                // The last image to report asks the bridge for a new layout before
                                // the text is set.
                                if (resUrlCount[0] >= attributes.maxAutoSize) {
                                    imageLoadFailed = false;
                                    if (context.getTNBridge() != null) {
                                        context.getTNBridge().requestLayout();
                                    }
                                    TNRichText.this.setData(span);
                                }
                            }
                        }

                        @Override
                        public void onFail(@NonNull JSONObject json) {
                            if (!TextUtils.equals(requestUrl, attributes.nodes)) {
                                return;
                            }
                            resUrlCount[0]++;
                            if (resUrlCount[0] >= attributes.maxAutoSize) {
                                // The failed image keeps its URL placeholder, and the flag records
                                // that the last report was a failure.
                                imageLoadFailed = true;
                                TNRichText.this.setData(span);
                            }
                            RenderExceptionReporter.sendRenderException(context, 812, "load", "TNRichText", "imageError", imgUrl);
                        }
                    });
                } else {
                    // An image with no loader counts as reported at once; if no image has a
                    // loader, setData runs inside this loop.
                    resUrlCount[0]++;
                    if (resUrlCount[0] >= attributes.maxAutoSize) {
                        TNRichText.this.setData(span);
                    }
                }
            }
        } else {
            TNRichText.this.setData(span);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            layout(getYogaLeft(), getYogaTop(), getYogaRight(), getYogaBottom());
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width > 0 && height > 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public int getYogaLeft() {
        return yogaLeft;
    }

    @Override
    public int getYogaTop() {
        return yogaTop;
    }

    @Override
    public final void updateSize(int left, int top, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.yogaLeft = left;
        this.yogaTop = top;
        this.width = width;
        this.height = height;
        this.yogaPaddingLeft = paddingLeft;
        this.yogaPaddingTop = paddingTop;
        this.yogaPaddingRight = paddingRight;
        this.yogaPaddingBottom = paddingBottom;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        TaroValueUtils.applyGradient(width, height, gradientBackground, styles, getPaint(), tnContext);
        if (tnContext != null) {
            updateText(tnContext);
        }
        requestLayout();
    }

    @Override
    public int getYogaPaddingLeft() {
        return yogaPaddingLeft;
    }

    @Override
    public int getYogaPaddingTop() {
        return yogaPaddingTop;
    }

    @Override
    public int getYogaPaddingRight() {
        return yogaPaddingRight;
    }

    @Override
    public int getYogaPaddingBottom() {
        return yogaPaddingBottom;
    }

    @Override
    public int getYogaRight() {
        // For example, left 10 with width 200 gives 210.
        return yogaLeft + width;
    }

    @Override
    public int getYogaBottom() {
        return yogaTop + height;
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        if (blurDrawable != null && blurDrawable.drawBlur(canvas)) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    public final void drawContent(Canvas canvas) {
        super.draw(canvas);
    }

    public TNRichText(@NonNull Context context) {
        super(context);
    }

    /**
     * The variant argument is not used.
     */
    public TNRichText(Context context, int variant) {
        super(context);
    }

    public void setTnContext(TNContext tnContext) {
        this.tnContext = tnContext;
    }
}
