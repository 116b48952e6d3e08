/*
 * Builds a vertical stack in code (title, image, message, a content area, a button row) and sets
 * it as the dialog's content. The factory's package methods then fill it. The mode flags set
 * beforehand are read only in show, which applies colours, the background and text scaling just
 * before the window appears. Title, image and message start hidden, and title and message appear
 * once they get non-empty text.
 */
package com.weltetia.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.common.DpiUtil;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.text.TextScaleModeHelper;

/**
 * The app's alert dialog: title, message, an optional content view, an optional input field and
 * up to two buttons (a button with empty text is hidden). posButton is the left button, negButton
 * the right one; both close the dialog unless a click listener is set.
 */
public class JDDialog extends Dialog {
    public final TextView titleView;
    public final TextView messageView;
    public final ImageView imageView;
    public EditText editText;
    public Button posButton;
    public Button negButton;

    /**
     * root holds every part in order, and contentLayout sits above buttonLayout, so added content
     * and input fields always appear between the message and the buttons.
     */
    protected final LinearLayout root;
    protected final LinearLayout contentLayout;
    protected final LinearLayout buttonLayout;
    /**
     * Read only by show, so a change made while the dialog is on screen takes effect at the next
     * show.
     */
    private boolean autoDarkMode;
    private boolean darkMode;
    private boolean autoTalriTia;
    private boolean useBg = true;

    public JDDialog(Context context) {
        super(context);
        // Must run before setContentView, because the window no longer accepts feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp of padding around the whole dialog, also used as the gap above the buttons.
        int pad = DpiUtil.dip2px(context, 16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(DpiUtil.dip2px(context, 270));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, matchWrap());

        imageView = new ImageView(context);
        imageView.setVisibility(View.GONE);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        messageView.setVisibility(View.GONE);
        root.addView(messageView, matchWrap());

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(contentLayout, matchWrap());

        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(0, pad, 0, 0);
        root.addView(buttonLayout, matchWrap());
        setContentView(root);
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Null or empty text hides the title so its space collapses; setMessage follows the same rule.
     */
    void setTitleText(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Aligns the message text within its line (a Gravity value). */
    public void setMessagePosition(int gravity) {
        messageView.setGravity(gravity);
    }

    void addContentView(View view) {
        if (view != null) {
            // A view can have only one parent, so a view still attached elsewhere is detached
            // first; a null view is ignored.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentLayout.addView(view, matchWrap());
        }
    }

    /**
     * Each call adds another field and points editText at the newest one.
     */
    EditText addEditText(String hint, String text) {
        editText = new EditText(getContext());
        editText.setHint(hint);
        editText.setText(text);
        contentLayout.addView(editText, matchWrap());
        return editText;
    }

    Button addButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        // By default a tap closes the dialog. setOnLeftButtonClickListener or
        // setOnRightButtonClickListener replace this listener, after which a tap closes the dialog
        // only if the new listener does so.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Zero width with weight 1 splits the row evenly. A hidden button is GONE and takes no
        // share, so with two buttons and one empty caption the other button fills the row.
        buttonLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        // Does nothing when no left button was added, as in a dialog built without buttons.
        if (posButton != null) {
            posButton.setOnClickListener(listener);
        }
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        if (negButton != null) {
            negButton.setOnClickListener(listener);
        }
    }

    /** Follow the app's dark mode when shown. */
    public void setAutoDarkMode(boolean autoDarkMode) {
        this.autoDarkMode = autoDarkMode;
    }

    /** Show in the dark theme, whatever the app's mode. */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    /** Follow the app's large-text mode when shown. */
    public void setAutoTalriTia(boolean autoTalriTia) {
        this.autoTalriTia = autoTalriTia;
    }

    /** Draw the dialog's own rounded background. */
    public void useBg(boolean useBg) {
        this.useBg = useBg;
    }

    @Override
    public void show() {
        // An explicit darkMode wins; the app's mode is checked only when darkMode is false and
        // autoDarkMode is true.
        boolean dark = darkMode
                || autoDarkMode && DeepDarkChangeManager.getInstance().getUIMode() == DeepDarkChangeManager.MODE_DARK;
        int textColor = dark ? Color.WHITE : Color.BLACK;
        titleView.setTextColor(textColor);
        messageView.setTextColor(dark ? Color.LTGRAY : Color.DKGRAY);
        // The rounded 12 dp drawable goes on root, and the window background turns transparent so
        // only the rounded shape shows. With useBg false the window keeps its theme background.
        if (useBg) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(dark ? Color.rgb(0x30, 0x30, 0x30) : Color.WHITE);
            bg.setCornerRadius(DpiUtil.dip2px(getContext(), 12));
            root.setBackground(bg);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (autoTalriTia) {
            TextScaleModeHelper helper = TextScaleModeHelper.Companion.getInstance();
            // Scaled from the fixed base sizes 17 and 14 each time, so showing the dialog twice
            // does not scale the text twice.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, helper.getScaleSize(getContext(), 17));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, helper.getScaleSize(getContext(), 14));
        }
        // Called last so every colour and size set above is in place before the window is drawn.
        super.show();
    }
}
