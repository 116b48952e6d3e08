package com.weltetia.app.mall.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.jdsdk.JdSdk;

import java.lang.ref.WeakReference;

import app.privacy.ui.PrivacyCallbackDismissListener;
import app.privacy.ui.PrivacySecondAgreeListener;
import app.privacy.ui.PrivacySecondDisagreeListener;

/**
 * Keeps the user's privacy consent and runs the consent dialogs: agreement is stored in
 * preferences and mirrored in {@link #privacyAgreed}; a refusal gets one second-chance dialog.
 */
public class JDPrivacyManager {
    private static final String PREFS = "jd_privacy";
    private static final String KEY_AGREED = "agreed";
    private static final String KEY_SHOWN = "dialogShown";

    /** Whether the user has agreed to the privacy policy. */
    public static volatile boolean privacyAgreed = prefs() != null && prefs().getBoolean(KEY_AGREED, false);
    /** The manager whose dialog flow is running, null when none is. */
    public static volatile JDPrivacyManager current;

    private static final JDPrivacyManager INSTANCE = new JDPrivacyManager();

    /** The first consent dialog, while it is showing. */
    public Dialog dialog;
    /** The second-chance dialog after a refusal, while it is showing. */
    public Dialog disagreeDialog;
    private PrivacyCallback callback;
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    public interface PrivacyCallback {
        void onClose(boolean agreed);

        void onDismiss();
    }

    public static JDPrivacyManager getInstance() {
        return INSTANCE;
    }

    public static void setPrivacyAgreed(boolean agreed) {
        privacyAgreed = agreed;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_AGREED, agreed).putBoolean(KEY_SHOWN, true).apply();
        }
    }

    /** Told when a privacy dialog closes; the consent screen sets it. */
    public void setCallback(PrivacyCallback callback) {
        this.callback = callback;
    }

    public boolean hasShowPrivacyDialog() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_SHOWN, false);
    }

    /** Opens a policy page in the app's privacy WebView screen. */
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Activity activity = activityRef.get();
        Context context = activity != null ? activity : JdSdk.getInstance().getApplication();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PrivacyWebActivity.class).putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
            // the screen is not declared
        }
    }

    /** Agree button of the first dialog. */
    public void handlePrivacyClick(Activity activity) {
        activityRef = new WeakReference<>(activity);
        JDPrivacyUtil.dismissDialog(dialog);
        setPrivacyAgreed(true);
        if (callback != null) {
            callback.onClose(true);
        }
        onAgreed();
    }

    public void handleClick(Activity activity) {
        handlePrivacyClick(activity);
    }

    public void handleClick() {
        handlePrivacyClick(activityRef.get());
    }

    /** After a refusal: one more dialog offering to agree or to leave. */
    public void showDisagreeDialog(Activity activity) {
        activityRef = new WeakReference<>(activity);
        current = this;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(activity);
        message.setText(JDPrivacyUtil.buildPolicyContentSpannable(activity));
        layout.addView(message);
        Button agree = new Button(activity);
        agree.setText(android.R.string.ok);
        agree.setOnClickListener(new PrivacySecondAgreeListener(this, callback));
        layout.addView(agree);
        Button disagree = new Button(activity);
        disagree.setText(android.R.string.cancel);
        disagree.setOnClickListener(new PrivacySecondDisagreeListener(this, callback));
        layout.addView(disagree);
        disagreeDialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(false).create();
        disagreeDialog.setOnDismissListener(new PrivacyCallbackDismissListener(callback));
        disagreeDialog.show();
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_SHOWN, true).apply();
        }
    }

    /** The second dialog could not be shown: the refusal stands. */
    public void onDisagreeDialogError() {
        onSecondDisagree();
    }

    /** Refused twice: consent stays off and the screen that asked is closed. */
    public void onSecondDisagree() {
        current = null;
        disagreeDialog = null;
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void onAgreed() {
        current = null;
        dialog = null;
        disagreeDialog = null;
        callback = null;
    }

    private static SharedPreferences prefs() {
        Context context = JdSdk.getInstance().getApplication();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
