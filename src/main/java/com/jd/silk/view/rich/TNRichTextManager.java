/*
 * Creates, configures and drives the rich-text view registered under code 8. createViewInstance
 * takes a view from a pool and points it at the page context, or builds a new one; parseData turns
 * JSON into a ViewGroupProperty. updateProperties copies the styles onto the TextView (size,
 * color, typeface, gravity, maximum lines, ellipsis, cacheKey) and renders text only once the view
 * has a size; updateSize forwards the layout box. receiveCommand answers "getVisibleText", which
 * returns the text up to the last visible line or ellipsis after posting to the view, and
 * "getText", through bridge callbacks.
 */
package com.jd.silk.view.rich;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;

import app.image.pool.ViewPool;

import com.jd.silk.base.manager.TNViewManager;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TaroNativeUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jd.taro.viewgroup.ViewGroupAttributes;
import jd.taro.viewgroup.ViewGroupProperty;
import jd.taro.viewgroup.ViewGroupStyles;

public class TNRichTextManager extends TNViewManager<TNRichText, ViewGroupProperty> {

    public static final int CODE = 8;

    private static final String TAG = "TNRichText";

    @Override
    public TNRichText createViewInstance(@NonNull TNContext tnContext, ViewGroupProperty property) {
        if (TaroNativeUtils.openViewPool()) {
            // Reuse a pooled view when available
            ViewPool viewPool = ViewPool.getInstance();
            TNRichText richText = null;
            if (tnContext != null) {
                TNRichText pooled = viewPool.richTextPool.poll();
                if (pooled != null) {
                    try {
                        ((MutableContextWrapper) pooled.getContext()).setBaseContext(tnContext.getContext());
                        pooled.setTnContext(tnContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    richText = pooled;
                }
            }
            if (richText != null) {
                return richText;
            }
            Context context = tnContext.getContext().getApplicationContext();
            // Wraps the application context, then sets the page context as the base, giving the
            // view the wrapper type that the pool branch casts to.
            MutableContextWrapper wrapper = new MutableContextWrapper(context);
            wrapper.setBaseContext(tnContext.getContext());
            TNRichText tnRichText = new TNRichText(wrapper);
            tnRichText.setTnContext(tnContext);
            return tnRichText;
        } else {
            // Without pooling, each field is set explicitly to its default.
            TNRichText tnRichText = new TNRichText(tnContext.getContext(), 0);
            tnRichText.width = -1;
            tnRichText.height = -1;
            tnRichText.cacheKey = "";
            tnRichText.gradientBackground = false;
            tnRichText.imageLoadFailed = false;
            tnRichText.tnContext = tnContext;
            return tnRichText;
        }
    }

    /**
     * view destroy
     */
    @Override
    public void destroy(TNRichText view) {
    }

    /**
     * parse attributes
     */
    @Override
    public ViewGroupProperty parseData(TNContext tnContext, JSONObject jsonObject) {
        ViewGroupProperty property = new ViewGroupProperty(jsonObject);
        property.parseProperty(tnContext);
        return property;
    }


    private static void runVisibleText(TNRichText richText, TNContext tnContext, JSONArray jsonArray) {
        String result = "";
        Layout layout = richText.getLayout();
        if (layout != null) {
            try {
                int maxLines = richText.getMaxLines();
                if (maxLines > 0) {
                    CharSequence text = richText.getText();
                    if (maxLines == Integer.MAX_VALUE) {
                        result = text.toString();
                    } else {
                        int lineCount = layout.getLineCount();
                        int maxIndex = Math.min(maxLines - 1, lineCount - 1);
                        if (maxIndex >= 0) {
                            // Cut at the ellipsis when the last visible line is ellipsized
                            int ellipsisStart = layout.getEllipsisStart(maxIndex);
                            int lineEnd;
                            if (ellipsisStart > 0) {
                                lineEnd = layout.getLineStart(maxIndex) + ellipsisStart;
                                lineEnd = Math.min(lineEnd, text.length());
                            } else {
                                lineEnd = layout.getLineEnd(maxIndex);
                                lineEnd = Math.min(lineEnd, text.length());
                            }
                            CharSequence subSequence = text.subSequence(0, lineEnd);

                            result = subSequence.toString();
                        } else {
                            result = "";
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The callback id is the first command parameter.
        tnContext.bridgeCallBack(jsonArray.optInt(0), result);
    }

    /**
     * Computes the same result as runVisibleText, but holds the context and view weakly; if either
     * has been collected, no callback is sent.
     */
    public static final class TextRunnable implements Runnable {
        public final WeakReference<TNContext> contextRef;
        public final WeakReference<TNRichText> textRef;
        public final int callbackId;

        public TextRunnable(TNContext context, TNRichText richText, int jsFunction) {
            this.contextRef = new WeakReference<TNContext>(context);
            this.textRef = new WeakReference<TNRichText>(richText);
            this.callbackId = jsFunction;
        }

        @Override
        public void run() {
            TNContext context = contextRef.get();
            TNRichText text = textRef.get();
            if (context == null || text == null) {
                return;
            }
            Layout layout = text.getLayout();
            String result = "";
            if (layout != null) {
                try {
                    if (text.getMaxLines() > 0) {
                        CharSequence content = text.getText();
                        int maxLines = text.getMaxLines();
                        if (maxLines == Integer.MAX_VALUE) {
                            result = content.toString();
                        } else {
                            int maxIndex = Math.min(maxLines - 1, layout.getLineCount() - 1);
                            if (maxIndex >= 0) {
                                int ellipsisStart = layout.getEllipsisStart(maxIndex);
                                int lineEnd = ellipsisStart > 0
                                        ? Math.min(layout.getLineStart(maxIndex) + ellipsisStart, content.length())
                                        : Math.min(layout.getLineEnd(maxIndex), content.length());
                                result = content.subSequence(0, lineEnd).toString();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            context.bridgeCallBack(callbackId, result);
        }
    }

    /**
     * update props
     */
    @Override
    public void updateProperties(TNContext tnContext, final TNRichText view, ViewGroupProperty property, boolean isInit) {
        // These are stored before the early returns, so the view always reflects the latest
        // property object.
        view.viewProperty = property;
        view.attributes = (ViewGroupAttributes) property.getAttributes();
        view.styles = (ViewGroupStyles) property.getStyles();
        view.blurDrawable = view.styles != null ? view.styles.getBlurUtils() : null;

        if (view.attributes == null || TextUtils.isEmpty(view.attributes.nodes)) {
            return;
        }

        if (view.styles == null) {
            return;
        }

        // Gradient text needs gradient colors, bgClip 3 and a transparent text color.
        view.gradientBackground = view.styles.bgGradientColors != null && view.styles.bgGradientColors.length() > 0 && view.styles.bgClip == 3 && view.styles.textColor != null && view.styles.textColor == Color.TRANSPARENT;
        property.setBackgroundAndBorder(tnContext, view, view.gradientBackground);

        if (view.styles.positionType == 2) { //absolute type
            view.bringToFront();
        }

        //support max row
        if (view.attributes.maxLines <= 0) {
            // Stored back into the attributes, so the visible-text logic reads Integer.MAX_VALUE
            // as unlimited.
            view.attributes.maxLines = Integer.MAX_VALUE;
        }
        view.setMaxLines(view.attributes.maxLines);

        //text 'size'
        view.styles.textSize = view.styles.textSize != null && view.styles.textSize > 0 ? view.styles.textSize : TaroNativeUtils.dp2px(14.0F);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(view.styles.textSize));

        //text 'color'
        if (view.styles.textColor != null && !view.gradientBackground) {
            // Gradient text, or text with no color set, falls back to black.
            view.setTextColor(view.styles.textColor);
        } else {
            //Color.Black
            view.setTextColor(ColorStateList.valueOf(Color.BLACK));
        }

        Typeface typeface;
        if (TextUtils.isEmpty(view.styles.fontFamily) && TextUtils.isEmpty(view.styles.fontWeight)) {
            typeface = Typeface.DEFAULT;
        } else {
            String family = TaroNativeUtils.transFamilyAndWeight(view.styles.fontFamily, view.styles.fontWeight);
            typeface = TaroNativeUtils.typeface(family);
        }
        view.setTypeface(typeface);
        // Only textOverflow 1 ellipsizes at the end; any other value turns ellipsizing off.
        view.setEllipsize(view.styles.textOverflow == 1 ? TextUtils.TruncateAt.END : null);

        int gravity = view.convertTextAlign(view.styles.textAlign);
        // Vertical codes 1 to 3 are ORed onto the horizontal gravity; other codes add no vertical
        // gravity.
        switch (view.styles.verticalAlign) {
            case 1:
                gravity |= Gravity.TOP;
                break;
            case 2:
                gravity |= Gravity.CENTER_VERTICAL;
                break;
            case 3:
                gravity |= Gravity.BOTTOM;
                break;
        }
        view.setGravity(gravity);
        // Adds maxFontSize pixels of extra spacing, with a multiplier of 1.
        view.setLineSpacing(view.attributes.maxFontSize, 1);
        view.setAlpha(view.styles.opacity);
        view.setIncludeFontPadding(false);

        // String concatenation of a Float; for example, a lineHeight of 20.0 gives "20.0" followed
        // by the nodes, and a null lineHeight gives "null" followed by the nodes.
        view.cacheKey = view.styles.lineHeight + view.attributes.nodes;

        // Until both sizes are known, the text is built later by the view's updateSize.
        if (tnContext != null && view.width != -1 && view.height != -1) {
            view.updateText(tnContext);
        }
    }

    /**
     * updateSize
     */
    @Override
    public void updateSize(TNContext context, TNRichText view, int width, int height, int left, int top, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Reorders the arguments: this method receives width and height first, while the view's
        // updateSize takes left and top first.
        view.updateSize(left, top, width, height, paddingLeft, paddingTop, paddingRight, paddingBottom);
        view.requestLayout();

    }

    /**
     * receiveCommand
     *
     * @param view      TNView
     * @param command   command name
     * @param tnContext tncontext
     * @param tnParams  command params
     */
    @Override
    public void receiveCommand(TNRichText view, String command, TNContext tnContext, JSONArray tnParams) {
        if (command == null || view == null || tnContext == null) {
            return;
        }

        if (command.equals("getVisibleText")) {
            if (tnParams != null && tnParams.length() > 0) {
                //Run in UI thread
                view.post(TaroNativeUtils.useRefRunnable() ? new TextRunnable(tnContext, view, tnParams.optInt(0)) : () -> runVisibleText(view, tnContext, tnParams));
            }
        } else if (command.equals("getText")) {
            if (TaroNativeUtils.useNewRichGetText()) {
                // Replies with JSON holding the text and the line count capped at maxLines; for
                // example, 5 lines with maxLines 3 report 3. optInt defaults to 0 when no id is
                // given.
                int cbNo = tnParams.optInt(0);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("text", view.getText().toString());
                    int lineCount = view.getLineCount();
                    int maxLines = view.getMaxLines();
                    if (maxLines > 0 && lineCount > maxLines) {
                        lineCount = maxLines;
                    }
                    jsonObject.put("lineCount", lineCount);
                } catch (JSONException ignored) {
                }
                tnContext.bridgeCallBack(cbNo, jsonObject);
            } else {
                if (tnParams != null && tnParams.length() > 0) {
                    // The older reply sends only the plain text string.
                    tnContext.bridgeCallBack(tnParams.optInt(0), view.getText().toString());
                }
            }
        }
    }


    @Override
    public int getCode() {
        return CODE;
    }

}
