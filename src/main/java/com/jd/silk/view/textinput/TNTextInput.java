/*
 * Android EditText whose frame and padding are pushed in through updateSize and then enforced by
 * onMeasure and onLayout, instead of being worked out by its parent. Every TextWatcher, including
 * the one the constructor adds to forward typing to tnContext as onTextChange events, goes through
 * one TextWatcherDelegator. That delegator is muted while updatingText is set, so text written by
 * setTextWithLineHeight fires no watcher. setData must run before events, line height or blur take
 * effect, and setTnContext before any event is posted. The touch, Enter-key and clearFocus
 * overrides manage the parent's touch interception and the soft keyboard.
 */
package com.jd.silk.view.textinput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.IBinder;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.silk.view.interfaces.YogaChildLayoutInfo;
import com.jd.silk.view.interfaces.YogaLayoutInfo;
import com.jd.silk.view.utils.interfaces.IBlur;
import com.jd.taronative.R;
import com.jd.taronative.api.PageActionTask;
import com.jd.taronative.base.TNContext;

import app.blur.ViewBlurDrawable;
import app.image.pool.FixedLineHeightSpan;
import app.textinput.TextInputAttributes;
import app.textinput.TextInputEvents;
import app.textinput.TextInputProperty;
import app.textinput.TextInputStyles;
import listener.EditorActionHandler;
import listener.FocusChangeHandler;
import utils.JsonArrayUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("AppCompatCustomView")
public class TNTextInput extends EditText implements YogaLayoutInfo, YogaChildLayoutInfo, IBlur {

    /**
     * Frame and padding in pixels, written only by updateSize; getYogaRight and getYogaBottom are
     * derived as left + width and top + height.
     */
    public int left;
    public int top;
    public int width;
    public int height;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * Watchers registered through addTextChangedListener; null whenever none are registered, and
     * in that state the delegator is not attached to the EditText.
     */
    @Nullable
    public ArrayList<TextWatcher> textWatchers;

    @Nullable
    public TextWatcherDelegator textWatcherDelegator;
    /**
     * True only inside setTextWithLineHeight; while set, the delegator drops every callback.
     */
    public boolean updatingText; // 是否正在更新文本
    public final InputMethodManager inputMethodManager;

    /**
     * Gravity bits the EditText had at construction, used when setGravityHorizontal or
     * setGravityVertical receives 0.
     */
    public final int defaultGravityHorizontal;
    public final int defaultGravityVertical;
    /**
     * Becomes true after the first attach, so autoFocus acts only once per view instance.
     */
    public boolean attachedToWindow = false;

    public boolean autoFocus = false;

    /**
     * Set on ACTION_DOWN and cleared on the first ACTION_MOVE, so the scroll check in onTouchEvent
     * runs once per gesture.
     */
    public boolean intercepting = false;

    public TNContext tnContext;

    public TextInputAttributes attributes;
    public TextInputStyles styles;
    public TextInputEvents events;

    public ViewBlurDrawable blurUtils;


    public static final int NO_FLAGS = 0;


    public TNTextInput(Context context) {
        super(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        JsonArrayUtils.checkNotNull(inputMethodManager);
        defaultGravityHorizontal = getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;

        defaultGravityVertical = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

        // Use a software layer on API 26 and 27.
        int androidVersion = Build.VERSION.SDK_INT;
        if (androidVersion >= 26 && androidVersion <= 27) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Goes through the overridden addTextChangedListener, so this watcher is also silenced
        // while updatingText is true.
        addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tnContext == null) {
                    return;
                }
                if (events == null) {
                    return;
                }
                if (events.onTextChange > -1) {
                    // Needs the R.id.tn_view_id tag to hold the view id as a Long.
                    long viewId = (long) getTag(R.id.tn_view_id);
                    // Single-line inputs send a JSON object with the text and line count, e.g.
                    // {"text":"ab","lineCount":1}; other inputs send the bare string.
                    if (attributes != null && attributes.maxLines == 1) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("text", s.toString());
                            jsonObject.put("lineCount", getLineCount());
                        } catch (JSONException e) {
                        }
                        tnContext.postEventWithParam(viewId, events.onTextChange, jsonObject);
                    } else {
                        tnContext.postEventWithParam(viewId, events.onTextChange, s.toString());
                    }
                }

            }
        });

        setOnEditorActionListener(new EditorActionHandler(this));

        setOnFocusChangeListener(new FocusChangeHandler(this));

    }

    private TextWatcherDelegator getTextWatcherDelegator() {
        if (textWatcherDelegator == null) {
            textWatcherDelegator = new TextWatcherDelegator();
        }
        return textWatcherDelegator;
    }

    /**
     * One watcher registered with the EditText that fans each callback out to textWatchers in the
     * order they were added.
     */
    public final class TextWatcherDelegator implements TextWatcher {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!updatingText) {
                if (textWatchers != null) {
                    for (TextWatcher watcher : textWatchers) {
                        watcher.beforeTextChanged(s, start, count, after);
                    }
                }
            }
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!updatingText) {
                if (textWatchers != null) {
                    for (TextWatcher watcher : textWatchers) {
                        watcher.onTextChanged(s, start, before, count);
                    }
                }
            }
        }

        @Override
        public final void afterTextChanged(Editable s) {
            if (!updatingText) {
                if (textWatchers != null) {
                    for (TextWatcher watcher : textWatchers) {
                        watcher.afterTextChanged(s);
                    }
                }
            }
        }
    }

    /**
     * The first add lazily creates the list and attaches the delegator once; later adds only
     * append to the list.
     */
    @Override
    public final void addTextChangedListener(TextWatcher watcher) {
        if (textWatchers == null) {
            textWatchers = new ArrayList<>();
            super.addTextChangedListener(getTextWatcherDelegator());
        }

        textWatchers.add(watcher);
    }


    /**
     * Always reports no pending layout, whatever requestLayout calls have been made.
     */
    @Override
    public final boolean isLayoutRequested() {
        return false;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-lays the view at the stored frame, so those bounds replace whatever the parent passed
        // in.
        if (changed) {
            layout(getYogaLeft(), getYogaTop(), getYogaRight(), getYogaBottom());
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With both sizes set, EditText measures itself at exactly that size; if either is 0 it
        // skips measuring, e.g. 120 by 0 is recorded as 120 by 0.
        if (width != 0 && height != 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        super.setTextIsSelectable(true);
        if (autoFocus && (!attachedToWindow)) {
            super.requestFocus(View.FOCUS_DOWN, null);
            if (getShowSoftInputOnFocus()) {
                // Runs after the focus request, only when the soft keyboard is meant to show on
                // focus.
                post(new PageActionTask(this, 2));
            }
        }
        attachedToWindow = true;
    }

    /**
     * Plain EditText drawing that skips the blur branch of draw.
     */
    @Override
    public final void drawContent(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        // When blurUtils draws the blur and returns true, that output replaces the normal drawing.
        if (blurUtils == null || !blurUtils.drawBlur(canvas)) {
            super.draw(canvas);
        }
    }

    /**
     * Replaces only the horizontal bits and keeps the vertical ones; e.g. a current
     * CENTER_VERTICAL|LEFT given RIGHT becomes CENTER_VERTICAL|RIGHT.
     */
    public void setGravityHorizontal(int gravityHorizontal) {
        if (gravityHorizontal == 0) {
            gravityHorizontal = defaultGravityHorizontal;
        }

        setGravity(gravityHorizontal | (getGravity() & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK));
    }

    public void setGravityVertical(int gravityVertical) {
        if (gravityVertical == 0) {
            gravityVertical = defaultGravityVertical;
        }

        setGravity(gravityVertical | (getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK));
    }

    @Override
    public int getYogaLeft() {
        return left;
    }

    @Override
    public int getYogaTop() {
        return top;
    }

    @Override
    public int getYogaRight() {
        return left + width;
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
    public int getYogaPaddingTop() {
        return paddingTop;
    }

    @Override
    public int getYogaPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getYogaPaddingBottom() {
        return paddingBottom;
    }

    /**
     * Stores the frame read by onMeasure and onLayout, and also applies the padding to the
     * EditText.
     */
    @Override
    public final void updateSize(int l, int t, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.left = l;
        this.top = t;
        this.width = width;
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }



    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter on an input without the multi-line flag hides the keyboard and consumes the event,
        // so no newline is inserted.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if ((getInputType() & EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE) == NO_FLAGS) {
                IBinder token = getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(token, 0);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                intercepting = true;
                //请求父view（scrollView）不拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (intercepting) {
                    // When the field can scroll in no direction, the parent may take over the
                    // gesture; otherwise the input keeps it.
                    if (//当前View无法继续向下滑动
                            !canScrollVertically(-1)
                                    //当前View无法继续向上滑动
                                    && !canScrollVertically(1)
                                    && !canScrollHorizontally(-1)
                                    && !canScrollHorizontally(1)) {
                        //请求父view（scrollView）拦截事件
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    intercepting = false;
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }


    /**
     * Once the last watcher is removed, the list is nulled and the delegator detached; the next
     * add attaches it again.
     */
    @Override
    public final void removeTextChangedListener(TextWatcher watcher) {
        if (textWatchers != null) {
            textWatchers.remove(watcher);
            if (textWatchers.isEmpty()) {
                textWatchers = null;
                super.removeTextChangedListener(getTextWatcherDelegator());
            }
        }
    }

    /**
     * Also hides the soft keyboard for this window.
     */
    @Override
    public final void clearFocus() {
        super.clearFocus();
        IBinder token = getWindowToken();
        inputMethodManager.hideSoftInputFromWindow(token, 0);
    }

    /**
     * Casts the parts of inputProperty to the text input types; styles must not be null, since its
     * blur helper is read here.
     */
    public void setData(TextInputProperty inputProperty) {
        attributes = (TextInputAttributes) inputProperty.getAttributes();
        styles = (TextInputStyles) inputProperty.getStyles();
        events = (TextInputEvents) inputProperty.getEvents();
        blurUtils = styles.getBlurUtils();
        setTag(-1717986919,"apm_valid_view");
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /**
     * updatingText stays true across every return path below, so no delegated watcher sees this
     * change.
     */
    public void setTextWithLineHeight(String text) {
        updatingText = true;
        // For visible-password inputs whose content already equals text, the field is left
        // untouched.
        if ((getInputType() & EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) != 0 && TextUtils.equals(getText(), text)) {
            updatingText = false;
            return;
        }
        if (text == null) {
            setText("");
            updatingText = false;
            return;
        }

        // A positive lineHeight wraps the whole text in a FixedLineHeightSpan; INCLUSIVE_EXCLUSIVE
        // widens the span for text inserted at its start.
        if (styles != null && styles.lineHeight > 0) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            FixedLineHeightSpan lineHeightSpan = new FixedLineHeightSpan(styles.lineHeight);
            spannableStringBuilder.setSpan(lineHeightSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannableStringBuilder);
        } else {
            setText(text);
        }

        updatingText = false;
    }

    public void setTnContext(TNContext context){
        this.tnContext = context;
    }
}
