/*
 * Makes a toast's title and subtitle read as one spoken phrase for screen readers, and offers a
 * guarded way to announce text. The merge runs only when a config switch is on and both views are
 * visible with text. It mutes the subtitle with a delegate that blanks its node and event text,
 * puts the joined text on the title, and posts a task on the title view. announce hands off to
 * announceSafely, which speaks only for an attached view and logs instead of throwing.
 */
package com.weltetia.jdsdk.widget.newtoast;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.weltetia.app.mall.bundle.taromodule.module.CallbackTask;
import com.weltetia.common.UnLog;

import config.ConfigSwitch;

public final class AccessibilityHelper {
    /**
     * Speaks only when the view has a window token and is attached. Any exception is swallowed and
     * logged only when UnLog.E is set, so callers never see a failure.
     */
    private static void announceSafely(@NonNull TextView anchorView, String message) {
        try {
            if (anchorView.getWindowToken() != null && anchorView.isAttachedToWindow()) {
                anchorView.announceForAccessibility(message);
            }
        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e("AccessibilityHelper", "error: ", e);
            }
        }
    }

    public static void setAccessibilityForTitleAndSubtitle(@Nullable final TextView titleTv, @Nullable final TextView subTitleTv, @Nullable CharSequence title, @Nullable CharSequence subTitle) {
        // With the switch off, both views keep their default accessibility behaviour.
        if (!ConfigSwitch.isEnabled("unification", "accessibilityToastSwitch", "isOpen", "1", "1")) {
            return;
        }
        // Both views must exist and be VISIBLE, and both texts must be non-empty. Otherwise
        // nothing is merged and each view is read on its own.
        if (titleTv == null || subTitleTv == null || titleTv.getVisibility() != View.VISIBLE || subTitleTv.getVisibility() != View.VISIBLE || TextUtils.isEmpty(title) || TextUtils.isEmpty(subTitle)) {
            return;
        }
        // Silence the subtitle so that screen readers only announce the combined title text.
        subTitleTv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        subTitleTv.setFocusable(false);
        subTitleTv.setContentDescription("");
        subTitleTv.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_NONE);
        // Returning true from dispatchPopulateAccessibilityEvent stops default population. The
        // other two overrides clear the node's text and description and any event text, so the
        // subtitle contributes nothing even when a service queries it directly.
        ViewCompat.setAccessibilityDelegate(subTitleTv, new AccessibilityDelegateCompat() {
            @Override // androidx.core.view.AccessibilityDelegateCompat
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                return true;
            }

            @Override // androidx.core.view.AccessibilityDelegateCompat
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setText(null);
                info.setContentDescription(null);
            }

            @Override // androidx.core.view.AccessibilityDelegateCompat
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                event.getText().clear();
            }
        });
        // The parts are joined with no separator, so title "Saved" and subtitle "3 items" give
        // "Saved3 items". The leading "" turns the CharSequences into a String.
        final String contentDescription = "" + title + subTitle;
        titleTv.setContentDescription(contentDescription);
        // super fills the event first; its text list is then cleared and replaced, so the title's
        // events carry only the joined text.
        ViewCompat.setAccessibilityDelegate(titleTv, new AccessibilityDelegateCompat() {
            @Override // androidx.core.view.AccessibilityDelegateCompat
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent(host, event);
                event.getText().clear();
                if (!TextUtils.isEmpty(contentDescription)) {
                    event.getText().add(contentDescription);
                }
            }
        });
        // Posting defers the task to the title view's message queue, so it runs after the changes
        // above have been applied.
        titleTv.post(new CallbackTask(2, titleTv, contentDescription));
    }

    /**
     * Public entry point with the same attached-window guard and swallowed errors.
     */
    public static void announce(TextView anchorView, String message) {
        announceSafely(anchorView, message);
    }
}
