/*
 * A Toast subclass that binds one or two text views in a custom layout, chosen by the counter
 * passed through setView(View, int). With counter 0 any layout works: the message view is
 * android.R.id.message or the first TextView found depth-first, and it is centered. Otherwise
 * views are looked up by the SDK ids, the subtitle only when the counter is 2, and dark mode is
 * applied if ToastUtils.isDark() was true at construction. setText shows or hides each view by
 * emptiness and, when a subtitle is shown, asks AccessibilityHelper to merge them. setView must
 * come before setText, which skips unbound views.
 */
package com.weltetia.jdsdk.widget.newtoast;

import android.app.Application;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.common.ui.JDAdaptiveTextView;
import com.weltetia.sdk.jdtoast.R;
import com.weltetia.sdk.jdtoast.ToastUtils;

public class BaseToast extends Toast {
    private Application mApplication;

    /**
     * 0 means a generic layout; 2 also binds the subtitle; any other nonzero value uses the ids
     * without a subtitle.
     */
    private int mCounter;
    private TextView mMessageView;
    private TextView mMessageViewSub;
    private boolean isDarkMode = false;

    /**
     * Depth-first in child order: a nested group is searched fully before later siblings, and the
     * first TextView met wins; returns null if none.
     */
    private static TextView findTextView(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView tv = findTextView((ViewGroup) child);
                if (tv != null) {
                    return tv;
                }
            }
        }
        return null;
    }

    /**
     * Tries the layout itself, then android.R.id.message, then a depth-first search. It throws
     * rather than return null when no TextView exists.
     */
    private static TextView getMessageView(View layout) {
        TextView tv;
        if (layout instanceof TextView) {
            return (TextView) layout;
        }
        if ((layout.findViewById(android.R.id.message) instanceof TextView) && (tv = (TextView) layout.findViewById(android.R.id.message)) != null) {
            return tv;
        }
        if ((layout instanceof ViewGroup) && (tv = findTextView((ViewGroup) layout)) != null) {
            return tv;
        }
        throw new IllegalArgumentException("The layout must contain a TextView");
    }

    /**
     * Either lookup yields null if the layout lacks that id, and the later steps check for null.
     */
    private void initTextView(View layout) {
        this.mMessageView = (TextView) layout.findViewById(R.id.jd_toast_txt);
        if (this.mCounter == 2) {
            this.mMessageViewSub = (TextView) layout.findViewById(R.id.jd_toast_txt_sub);
        }
        if (this.isDarkMode) {
            TextView textView = this.mMessageView;
            if (textView != null && (textView instanceof JDAdaptiveTextView)) {
                ((JDAdaptiveTextView) textView).setDarkMode(true);
            }
            TextView textView2 = this.mMessageViewSub;
            // The early return only skips the subtitle's dark mode, since that is the last step.
            if (textView2 == null || !(textView2 instanceof JDAdaptiveTextView)) {
                return;
            }
            ((JDAdaptiveTextView) textView2).setDarkMode(true);
        }
    }

    /**
     * Empty or null text hides the title with GONE. The subtitle is always hidden here, so a
     * subtitle must be set through setText(title, subTitle).
     */
    @Override // android.widget.Toast
    public void setText(CharSequence s) {
        TextView textView = this.mMessageView;
        if (textView != null) {
            if (!TextUtils.isEmpty(s)) {
                this.mMessageView.setText(s);
                this.mMessageView.setVisibility(View.VISIBLE);
            } else {
                this.mMessageView.setVisibility(View.GONE);
            }
        }
        TextView textView2 = this.mMessageViewSub;
        if (textView2 != null) {
            textView2.setVisibility(View.GONE);
        }
    }

    @Override // android.widget.Toast
    public void setView(View view) {
        super.setView(view);
        // getMessageView throws for a layout without a TextView, and that happens after
        // super.setView has already stored the view.
        if (this.mCounter == 0) {
            TextView messageView = getMessageView(view);
            this.mMessageView = messageView;
            if (messageView != null) {
                messageView.setGravity(Gravity.CENTER);
                return;
            }
            return;
        }
        initTextView(view);
    }

    /**
     * setText(title) hides the subtitle first, and it is shown again only if subTitle is
     * non-empty. AccessibilityHelper further requires the title to be visible and non-empty.
     */
    public void setText(CharSequence title, CharSequence subTitle) {
        setText(title);
        if (this.mMessageViewSub != null) {
            if (TextUtils.isEmpty(subTitle)) {
                this.mMessageViewSub.setVisibility(View.GONE);
            } else {
                this.mMessageViewSub.setVisibility(View.VISIBLE);
                this.mMessageViewSub.setText(subTitle);
                AccessibilityHelper.setAccessibilityForTitleAndSubtitle(this.mMessageView, this.mMessageViewSub, title, subTitle);
            }
        }
    }

    /**
     * The counter is stored before setView because setView reads it to choose how views are bound.
     */
    public void setView(View view, int number) {
        this.mCounter = number;
        setView(view);
    }

    /**
     * Dark mode is read once here, so a later theme change does not affect this toast.
     */
    public BaseToast(Application application) {
        super(application);
        this.mCounter = 0;
        this.mApplication = application;
        this.isDarkMode = ToastUtils.isDark();
    }
}
