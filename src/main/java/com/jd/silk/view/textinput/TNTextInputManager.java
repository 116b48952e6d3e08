/*
 * Builds TNTextInput views, turns style JSON into a TextInputProperty, applies its attributes and
 * styles, and carries out bridge commands on an input. When the view pool is on, it first reuses a
 * pooled input by re-pointing its MutableContextWrapper at the current page context; new inputs
 * are made with such a wrapper so they can be re-pointed later. updateProperties sets hint, length
 * filter, font, gravity, input type and text, while updateSize forwards the layout frame.
 */
package com.jd.silk.view.textinput;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;

import com.jd.silk.base.manager.TNViewManager;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TaroNativeUtils;

import app.image.pool.ViewPool;
import app.textinput.TextInputAttributes;
import app.textinput.TextInputProperty;
import app.textinput.TextInputStyles;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates and updates {@link TNTextInput} views.
 */
public class TNTextInputManager extends TNViewManager<TNTextInput, TextInputProperty> {

    @Override
    public TNTextInput createViewInstance(@NonNull TNContext tnContext, TextInputProperty textInputProperty) {
        if(TaroNativeUtils.openViewPool()){
            ViewPool viewPool = ViewPool.getInstance();
            TNTextInput textInput = null;
            if (tnContext != null) {
                // Rebinding the context and tnContext makes a pooled input belong to the
                // requesting page; if the context is not a MutableContextWrapper, the exception is
                // printed and the input is still reused.
                TNTextInput pooledInput = viewPool.textInputPool.poll();
                if (pooledInput != null) {
                    try {
                        ((MutableContextWrapper) pooledInput.getContext()).setBaseContext(tnContext.getContext());
                        pooledInput.setTnContext(tnContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    textInput = pooledInput;
                }
            }
            if(textInput != null){
                return textInput;
            }else{
                // The wrapper starts on the application context and is then pointed at the page
                // context, so it can be re-pointed if this view is pooled.
                Context context = tnContext.getContext().getApplicationContext();
                MutableContextWrapper mutableContextWrapper = new MutableContextWrapper(context);
                mutableContextWrapper.setBaseContext(tnContext.getContext());
                TNTextInput viewGroup = new TNTextInput(mutableContextWrapper);
                viewGroup.setTnContext(tnContext);
                return viewGroup;
            }
        }
        // With pooling off, the view is bound directly to the page context.
        TNTextInput input = new TNTextInput(tnContext.getContext());
        input.setTnContext(tnContext);
        return input;
    }


    @Override
    public TextInputProperty parseData(TNContext tnContext, JSONObject styleParams) {
        TextInputProperty textInputProperty = new TextInputProperty(styleParams);
        textInputProperty.parseProperty(tnContext);
        return textInputProperty;
    }

    @Override
    public void receiveCommand(TNTextInput view, String commandId, TNContext context, JSONArray args) {
        if (commandId == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (context == null) {
            return;
        }
        switch (commandId) {
            case "setText":
                {
                    // The first argument must be an object; a missing "text" key gives an empty
                    // string, which clears the field.
                    JSONObject opt = args.optJSONObject(0);
                    if (opt != null) {
                        view.setTextWithLineHeight(opt.optString("text"));
                    }
                }
                break;
            case "endEditing":
                view.clearFocus();
                break;
            case "setSelection":
                if (args != null && args.length() > 0) {
                    // Takes "end" or an integer clamped to 0..length; e.g. "12" with 5 characters
                    // selects 5 and "-3" selects 0. Non-numeric values are ignored.
                    String start = args.optString(0);
                    if("end".equals(start)){
                        view.setSelection(view.getText().toString().length());
                    }else{
                        try{
                            int selection = Integer.parseInt(start);
                            int length = view.getText().toString().length();
                            view.setSelection(selection >= 0 ? (selection > length ? length : selection) : 0);
                        }catch (Exception e){
                        }
                    }
                }
                break;
            case "getText":
                {
                    // The first argument is the callback id; optInt gives 0 when it is absent.
                    int cb = args.optInt(0);
                    JSONObject result = new JSONObject();
                    try {
                        result.put("text", view.getText().toString());
                    } catch (JSONException e) {
                    }
                    context.bridgeCallBack(cb, result);
                }
                break;
        }
    }

    @Override
    public void updateProperties(TNContext tnContext, TNTextInput view, TextInputProperty data, boolean isInitialize) {
        TextInputAttributes attributes = (TextInputAttributes) data.getAttributes();
        TextInputStyles styles = (TextInputStyles) data.getStyles();
        if (attributes == null || styles == null) {
            return;
        }
        view.setData(data);

        view.setFocusable(true);
        view.setEnabled(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);

        if (styles.positionType == 2) {
            view.bringToFront();
        }

        // While autoFocus is on and the placeholder equals the current hint by content, the hint
        // is left as is.
        if (!(attributes.autoFocus && TextUtils.equals(attributes.placeholder, view.getHint()))) {
            if (!TextUtils.isEmpty(attributes.placeholder)) {
                SpannableStringBuilder ssb = new SpannableStringBuilder("");
                ssb.append(attributes.placeholder);

                // Placeholder size is rounded to whole pixels, and the weight is applied as a
                // StyleSpan style over the whole hint.
                if (attributes.placeholderTextSize > 0) {
                    ssb.setSpan(new AbsoluteSizeSpan(Math.round(attributes.placeholderTextSize), false), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ssb.setSpan(new StyleSpan(attributes.placeholderTextWeight), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setHint(ssb);
                // A color of 0 passes null instead of a color list.
                view.setHintTextColor(attributes.placeholderTextColor != 0 ? ColorStateList.valueOf(attributes.placeholderTextColor) : null);
            } else {
                view.setHint("");
                view.setHintTextColor((ColorStateList) null);
            }
        }

        // A non-positive maxLength installs an empty filter array, removing any earlier length
        // limit.
        if (attributes.maxLength > 0) {
            view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(attributes.maxLength)});
        } else {
            view.setFilters(new InputFilter[]{});
        }

        // A missing or non-positive text size defaults to 14dp in pixels and is written back into
        // styles.
        if (!(styles.textSize > 0)) {
            styles.textSize = TaroNativeUtils.dp2px(14.0F);
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(styles.textSize));

        data.setBackgroundAndBorder(tnContext, view, false);

        view.setTextColor(styles.textColor);
        // Disabled inputs get the multi-line flag added, so TNTextInput.onKeyUp does not hide the
        // keyboard on Enter for them.
        view.setInputType(attributes.disabled ? attributes.type | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE : attributes.type);
        view.setImeOptions(attributes.confirmType);

        view.setAutoFocus(attributes.focus);

        view.setTypeface(TextUtils.isEmpty(styles.fontFamily) && TextUtils.isEmpty(styles.fontWeight) ? Typeface.DEFAULT : TaroNativeUtils.typeface(TaroNativeUtils.transFamilyAndWeight((styles.fontFamily), (styles.fontWeight))));

        int textAlignHorizontal;
        // textAlign 2 to 5 map to left, center, right and fill; anything else clears horizontal
        // gravity.
        switch (styles.textAlign) {
            case 2:
                textAlignHorizontal = Gravity.LEFT;
                break;
            case 3:
                textAlignHorizontal = Gravity.CENTER_HORIZONTAL;
                break;
            case 4:
                textAlignHorizontal = Gravity.RIGHT;
                break;
            case 5:
                textAlignHorizontal = Gravity.FILL_HORIZONTAL;
                break;
            default:
                textAlignHorizontal = Gravity.NO_GRAVITY;
                break;
        }

        int textAlignVertical;
        // fontStyle picks vertical gravity: 1 top, 2 center, 3 bottom, otherwise none.
        switch (styles.fontStyle) {
            case 1:
                textAlignVertical = Gravity.TOP;
                break;
            case 2:
                textAlignVertical = Gravity.CENTER_VERTICAL;
                break;
            case 3:
                textAlignVertical = Gravity.BOTTOM;
                break;
            default:
                textAlignVertical = Gravity.NO_GRAVITY;
                break;
        }

        view.setGravity(textAlignHorizontal | textAlignVertical);

        view.setAlpha(styles.opacity);

        // With autoFocus on and unchanged text (an empty current text counts as ""), the text is
        // kept and only a layout is requested; otherwise it is rewritten without firing watchers.
        if (!(attributes.autoFocus && TextUtils.equals(attributes.text, !TextUtils.isEmpty(view.getText()) ? view.getText().toString() : ""))) {
            view.setTextWithLineHeight(attributes.text);
        } else {
            view.requestLayout();
        }
    }

    @Override
    public void updateSize(TNContext tnContext, TNTextInput view, int w, int h, int l, int t, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Reorders the arguments from width, height, left, top to the left, top, width, height
        // order that TNTextInput.updateSize takes.
        view.updateSize(l, t, w, h, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void destroy(TNTextInput view) {
    }

    @Override
    public int getCode() {
        return 3;
    }

}
