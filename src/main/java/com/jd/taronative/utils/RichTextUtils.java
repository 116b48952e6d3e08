/*
 * Turns a rich-text JSON tree into a SpannableStringBuilder. parseRichText walks the top-level
 * nodes, and parseNode recurses through them. It appends text with color, background, size,
 * strike-through, line-height and typeface spans, inserts image placeholders, and adds line breaks
 * between block nodes. applyImageSpan sizes an image drawable and sets it as a span over its
 * placeholder. A node's attrs.style applies to its children unless a child brings its own. Cached
 * images are spanned at once; the rest are handed to RichTextImageCallback. Parse and range errors
 * are reported through RenderExceptionReporter instead of being thrown.
 */
package com.jd.taronative.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.base.TNContext;

import com.jd.taronative.api.interfaces.ITNRichTextCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RichTextUtils {
    /**
     * Sizes the drawable from the node's width and height, then spans it over [insertStart,
     * insertStart + placeholderLength) of ssb. A side's value is used only when getSize's flag is
     * false. A null node keeps the intrinsic size. Non-bitmap drawables are resized in place; a
     * BitmapDrawable sized by one side is swapped for a new drawable around the scaled bitmap.
     */
    public static void applyImageSpan(TNContext controller, int insertStart, int placeholderLength, @NonNull Drawable drawable, @Nullable JSONObject node, @NonNull SpannableStringBuilder ssb) {
        String verticalAlign = null;
        if (node != null) {
            verticalAlign = node.optString("vertical-align");
            float displayWidth = -1;
            // 没有设置宽高的情况下 需要根据内容的实际宽高信息做一下处理
            Pair<Float, Boolean> widthPair = TaroNativeUtils.getSize(controller, node.opt("width"), "richText width");
            if (!widthPair.second) {
                displayWidth = widthPair.first;
            }
            float displayHeight = -1;
            Pair<Float, Boolean> heightPair = TaroNativeUtils.getSize(controller, node.opt("height"), "richText height");
            if (!heightPair.second) {
                displayHeight = heightPair.first;
            }
            // With both sides given, the bounds are just the two converted sizes and the aspect
            // ratio is not kept.
            if ((displayHeight > 0) && (displayWidth > 0)) {
                int newHeight = (int) TaroNativeUtils.dp2px(displayHeight);
                int newWidth = (int) TaroNativeUtils.dp2px(displayWidth);
                drawable.setBounds(0, 0, newWidth, newHeight);
            } else if (displayHeight > 0) {
                if (!(drawable instanceof BitmapDrawable)) {
                    float maxHeight = TaroNativeUtils.dp2px(displayHeight);
                    // Height only: the width follows the intrinsic ratio. For example, a 40x20
                    // drawable whose height converts to 20 px has ratio 0.5, so it gets width 40
                    // px.
                    float radio = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                    float newWidth = maxHeight / radio;
                    float newHeight = TaroNativeUtils.dp2px(displayHeight);
                    drawable.setBounds(0, 0, (int) newWidth, (int) newHeight);
                } else {
                    BitmapDrawable btd = (BitmapDrawable) drawable;
                    Bitmap bitmap = btd.getBitmap();
                    // The scaled bitmap's own size becomes the bounds, so the span matches the
                    // pixels actually drawn.
                    bitmap = TaroNativeUtils.scaleBitmap(controller, TaroNativeUtils.dp2px(displayHeight), bitmap);
                    BitmapDrawable newDr = new BitmapDrawable(bitmap);
                    newDr.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    drawable = newDr;
                }
            } else if (displayWidth > 0) {
                if (!(drawable instanceof BitmapDrawable)) {
                    float maxWidth = TaroNativeUtils.dp2px(displayWidth);
                    float radio = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                    // Width only: the height is ratio times width. A 40x20 drawable with width
                    // converted to 30 px gets height 15 px.
                    float newHeight = radio * maxWidth;
                    float newWidth = TaroNativeUtils.dp2px(displayWidth);
                    drawable.setBounds(0, 0, (int) newWidth, (int) newHeight);
                } else {
                    BitmapDrawable btd = (BitmapDrawable) drawable;
                    Bitmap bitmap = btd.getBitmap();
                    bitmap = TaroNativeUtils.scaleBitmapWithWidth(controller, TaroNativeUtils.dp2px(displayWidth), bitmap);
                    BitmapDrawable newDr = new BitmapDrawable(bitmap);
                    newDr.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    drawable = newDr;
                }
            } else {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, width, height);
            }
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        // The span must lie inside text already in ssb. For example, with length 10, start 8 and
        // placeholder length 3, the end is 11, which fails. That case is reported as code 812 with
        // "8::11::" plus the text, and no span is set.
        int ssbLength = ssb.length();
        int insertEnd = insertStart + placeholderLength;
        if ((insertStart >= 0 && insertStart < ssbLength) && insertEnd <= ssbLength
                 && insertEnd >= insertStart) {
            // optString gives "" for a missing vertical-align, so only an explicit value selects
            // AlignmentImageSpan.
            if (!TextUtils.isEmpty(verticalAlign)) {
                AlignmentImageSpan span = new AlignmentImageSpan(drawable, verticalAlign);
                ssb.setSpan(span, insertStart, insertEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(new LineFitImageSpan(drawable), insertStart, insertEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            String errorMsg = insertStart +"::"+ insertEnd +"::"+ssb;
            RenderExceptionReporter.sendRenderException(controller, 812, "load", "TNRichTextUtils" ,"handImageSpan", errorMsg);
        }
    }
    /**
     * 解析当前节点元素
     */
    public static void parseNode(final TNContext controller, SpannableStringBuilder ssb, JSONObject styleNode, JSONObject contentNode, AtomicBoolean isFirst, ITNRichTextCallback taroRichTextImgCallback) {
        // Dispatches on type first, then on name. Text appends styled text, img inserts an image
        // placeholder, and an empty type adds a line break. Any other type is a container: an
        // empty name makes it a block, "span" makes it inline, and any other name drops the node
        // and all its children.
        String name = contentNode.optString("name");
        String type = contentNode.optString("type");
        // A node with neither name nor type adds nothing.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(type)) {
            return;
        }
        if ("text".equalsIgnoreCase(type)) {
            String textString = contentNode.optString("text");
            if (TextUtils.isEmpty(textString)) {
                return;
            }
            // Every text span covers [initSsbLength, initSsbLength + text length), only the text
            // just appended. Because the append happens before the try, a styling failure still
            // leaves the text in place.
            int initSsbLength = ssb.length();
            ssb.append(textString); // 这里不单独处理换行 直接全部追加到SpannableStringBuilder里
            try {
                String refId = contentNode.optString("ref-id", "");
                String lastColor = styleNode.optString("color");
                if (!TextUtils.isEmpty(lastColor)) {
                    int intColor;
                    try {
                        intColor = Color.parseColor(EncodedLoadCallback.normalizeHexColor(lastColor));
                    } catch (Exception e) {
                        RenderExceptionReporter.sendRenderException(controller, 11, "parseData", "parseColorError", e);
                        // An unparsable color is reported as code 11 and the text falls back to
                        // opaque black.
                        intColor = 0xff000000;
                    }
                    double primitiveAlpha = styleNode.optDouble("color-alpha", -1);
                    final int colorPrimitive;
                    // A color-alpha in [0, 1] replaces the alpha byte. For example, 0.5 gives
                    // (int) 127.5 = 127, so red becomes 0x7FFF0000. A missing value reads as -1
                    // and keeps the color's own alpha.
                    if (!(primitiveAlpha < 0) && !(primitiveAlpha > 1)) {
                        colorPrimitive = (((int) (primitiveAlpha * 0xFF)) << 24) | (intColor & 0xFFFFFF);
                    } else {
                        colorPrimitive = intColor;
                    }
                    ssb.setSpan(new ForegroundColorSpan(colorPrimitive), initSsbLength, initSsbLength + textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                String backgroundColor = styleNode.optString("background-color");
                if (!TextUtils.isEmpty(backgroundColor)) {
                    int bgColModelPri = EncodedLoadCallback.parseColorOrDefault(controller, backgroundColor);
                    ssb.setSpan(new BackgroundColorSpan(bgColModelPri), initSsbLength, initSsbLength + textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 处理字体大小
                float fontSize = -1;
                Pair<Float, Boolean> fontSizePair = TaroNativeUtils.getSize(controller, styleNode.opt("font-size"), "richText font-size");
                if (!fontSizePair.second) {
                    fontSize = fontSizePair.first;
                }
                if (fontSize > 0) {
                    // The true flag makes the size count in dp, not px.
                    ssb.setSpan(new AbsoluteSizeSpan((int) fontSize, true), initSsbLength, initSsbLength + textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                String decoration = styleNode.optString("text-decoration");
                if ("line-through".equalsIgnoreCase(decoration)) {
                    ssb.setSpan(new StrikethroughSpan(), initSsbLength, initSsbLength + textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                int lineHeightPx = -1;
                Pair<Float, Boolean> lineHeightPair = TaroNativeUtils.getSize(controller, styleNode.opt("line-height"), "richText line-height");
                if (!lineHeightPair.second) {
                    // A fractional line-height is truncated, so 20.7 becomes 20.
                    lineHeightPx = lineHeightPair.first.intValue();
                }

                if (lineHeightPx > 0) {
                    ssb.setSpan(new ExtraDescentSpan(lineHeightPx), initSsbLength, initSsbLength + textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Missing keys read as "normal", so a typeface span is added unless both keys are
                // present and empty.
                String fontWeight = styleNode.optString("font-weight", "normal");
                String fontFamily = styleNode.optString("font-family", "normal");
                if (!TextUtils.isEmpty(fontFamily) || !TextUtils.isEmpty(fontWeight)) {
                    String typefaceName = TaroNativeUtils.transFamilyAndWeight(fontFamily, fontWeight);
                    ssb.setSpan(new TypefaceSpan2(TaroNativeUtils.typeface(typefaceName)), initSsbLength, initSsbLength + textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } catch (Exception e) {
                // Spans set before the failure stay; the rest of this node's styling is skipped.
                RenderExceptionReporter.sendRenderException(controller, 811, "parseData", "parseNodeError", e);
            }
        } else if ("img".equalsIgnoreCase(type)) {
            String src = contentNode.optString("src");
            if (TextUtils.isEmpty(src)) {
                RenderExceptionReporter.sendRenderException(controller, 811, "create", "TNRichTextUtils", "requiredAttributeError", "");
                return;
            }
            // Without a loader for this src, the image is dropped silently and no placeholder is
            // inserted.
            ITNImageLoader imageLoader = EncodedLoadCallback.getImageLoader2(src);
            if (imageLoader == null) {
                return;
            }
            int insertStart = ssb.length();//将要插入图片的起始位置
            // 如果style（也就是富文本标签第一个)中含有 -img-space，且值是 no-space则不添加空格

            StringBuilder stringBuilder = new StringBuilder();
            // The loop appends its piece once per character of src.
            for (int i1 = 0; i1 < src.length(); i1++) {
                stringBuilder.append("");
            }
            // A null style, as for a top-level img, always gets the trailing space.
            boolean equals = styleNode == null || !"no-space".equals(styleNode.optString("-img-space"));
            ssb.insert(insertStart, equals ? stringBuilder + " " : stringBuilder);  //在图片起始位置插入占位内容

            Bitmap bitmap = imageLoader.getBitmapFromCache(src);
            Drawable drawable = null;
            // A cached bitmap is used only when a TaroNative controller is present to supply
            // Resources.
            if (bitmap != null && TaroNative.INSTANCE.getController() != null) {
                drawable = new BitmapDrawable(TaroNative.INSTANCE.getController().getContext().getResources(), bitmap);
            } else {
                String scheme = Uri.parse(src).getScheme();
                // lego, app and file sources get a second cache lookup through
                // getImageCacheWithOptions with null options.
                if ("lego".equals(scheme) || "app".equals(scheme) || "file".equals(scheme)) {
                    Bitmap legoBitmap = imageLoader.getImageCacheWithOptions(src, null);
                    if (legoBitmap != null && TaroNative.INSTANCE.getController() != null) {
                        drawable = new BitmapDrawable(TaroNative.INSTANCE.getController().getContext().getResources(), legoBitmap);
                    }
                }
            }
            if (drawable != null) {
                // Found synchronously, so the span is set now and the caller is told the builder
                // changed.
                applyImageSpan(controller, insertStart, src.length(), drawable, styleNode, ssb);
                if (taroRichTextImgCallback != null) {
                    taroRichTextImgCallback.updateSSB(ssb);
                }
            } else {
                // Not cached: the loader fetches the image, and RichTextImageCallback receives the
                // builder, the insert position, src, style and the caller's callback.
                imageLoader.loadImage(src, new RichTextImageCallback(controller, insertStart, src, styleNode, ssb, taroRichTextImgCallback));
            }
        } else if ("".equalsIgnoreCase(type)) {
            ssb.append("\n");
        } else {
            // Block and span children inherit this node's attrs.style, or the parent's style when
            // it has none.
            JSONObject attributeObj = contentNode.optJSONObject("attrs");
            JSONObject thisStyleNode = null;
            if (attributeObj != null) {
                thisStyleNode = attributeObj.optJSONObject("style");
            }
            if (thisStyleNode == null) {
                thisStyleNode = styleNode;
            }
            // A block node: the shared isFirst flag lets only the first block in the document skip
            // its leading line break.
            if ("".equalsIgnoreCase(name)) {
                // 除第一个节点外，需要先追加换行
                boolean need = isFirst.get();
                if (need) {
                    isFirst.set(false);
                } else {
                    ssb.append("\n");
                }
                JSONArray children = contentNode.optJSONArray("children");
                if (children != null && children.length() > 0) {
                    int length = children.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = children.optJSONObject(i);
                        if (item != null) {
                            parseNode(controller, ssb, thisStyleNode, item, isFirst, taroRichTextImgCallback);
                        }
                    }
                }
            } else if ("span".equalsIgnoreCase(name)) {
                // A span adds no line break; its children continue on the current line.
                JSONArray spanChildrenList = contentNode.optJSONArray("children");
                if (spanChildrenList != null && spanChildrenList.length() > 0) {
                    int length = spanChildrenList.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = spanChildrenList.optJSONObject(i);
                        if (item != null) {
                            parseNode(controller, ssb, thisStyleNode, item, isFirst, taroRichTextImgCallback);
                        }
                    }
                }
            }
        }
    }

    /**
     * contentArr must be non-null. The flag is cleared after every top-level item, so for [text,
     * block] the block still starts on a new line. parseFinished is called once with true after
     * the walk, even while images passed to loadImage are still loading.
     */
    public static SpannableStringBuilder parseRichText(TNContext controller, JSONArray contentArr, @Nullable ITNRichTextCallback taroRichTextImgCallback) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (contentArr.length() > 0) {
            AtomicBoolean ab = new AtomicBoolean(true);
            for (int i = 0; i < contentArr.length(); i++) {
                JSONObject item = contentArr.optJSONObject(i);
                if (item != null) {
                    parseNode(controller, ssb, null, item, ab, taroRichTextImgCallback);
                    ab.set(false);
                }
            }
        }
        if (taroRichTextImgCallback != null) {
            taroRichTextImgCallback.parseFinished(true, ssb);
        }
        return ssb;
    }
}
