package com.weltetia.app.mall.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.weltetia.app.mall.AppStartUtil;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.mall.privacy.JDPrivacyUtil;
import com.weltetia.common.utils.JDPrivacyHelper;
import com.weltetia.sdk.privacy.R;

import app.privacy.ui.PrivacyDialogDismissListener;
import app.privacy.ui.PrivacyDialogShowListener;
import app.privacy.ui.PrivacyDisagreeClickListener;
import app.startup.InitManager;

/**
 * Consent screen: shows the privacy dialog built by JDPrivacyUtil. Agreeing records the consent,
 * runs the initialization that was held back and opens the main frame (or the deeplink that led
 * here); disagreeing goes to the privacy manager's second dialog.
 */
public class PrivacyActivity extends Activity {

    public Dialog privacyDialog;

    /**
     * Keeps the intent that started the app (launcher or deeplink) for the launch-source checks.
     */
    public static void initUnDeviceHelper(Intent intent, String from) {
        if (intent != null) {
            AppStartUtil.setStartIntent(intent);
        }
        AppStartUtil.LOGGER.d("initUnDeviceHelper from " + from);
    }

    /**
     * Called when the main frame starts with consent given: runs the held-back initialization if it
     * has not run yet.
     */
    public static void startMainFlow(Activity activity) {
        JDApp app = JDApp.getInstance();
        if (app != null && !app.initStatus() && JDPrivacyHelper.isAcceptPrivacy(activity)) {
            app.reInit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (JDPrivacyHelper.isAcceptPrivacy(this)) {
            openMainFrame();
            return;
        }
        showPrivacyDialog();
    }

    public void showPrivacyDialog() {
        RelativeLayout view = JDPrivacyUtil.buildPrivacyDialogView(this, JDPrivacyUtil.DialogType.TYPE_STYLE_NEW_RED,
                getString(R.string.privacy_dialog_title), JDPrivacyUtil.buildPolicyContentSpannable(this),
                getString(R.string.privacy_agree), getString(R.string.privacy_disagree), false);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setOnShowListener(new PrivacyDialogShowListener());
        dialog.setOnDismissListener(new PrivacyDialogDismissListener());
        view.findViewById(R.id.privacy_bottom_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgree();
            }
        });
        view.findViewById(R.id.privacy_bottom_deny).setOnClickListener(
                new PrivacyDisagreeClickListener(JDPrivacyManager.getInstance(), dialog, this));
        privacyDialog = dialog;
        // an agree on the second (after-refusal) dialog opens the main frame too
        JDPrivacyManager.getInstance().setCallback(new JDPrivacyManager.PrivacyCallback() {
            @Override
            public void onClose(boolean agreed) {
                if (agreed) {
                    openMainFrame();
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show();
    }

    public void onAgree() {
        JDPrivacyUtil.dismissDialog(privacyDialog);
        JDPrivacyManager.setPrivacyAgreed(true);
        JDPrivacyUtil.TrackEvent event = new JDPrivacyUtil.TrackEvent(3);
        event.spm = JDPrivacyUtil.getAgreementSpm(false, true);
        event.pageId = "Privacy_Policy";
        JDPrivacyUtil.addTrackEvent(event);
        JDApp app = JDApp.getInstance();
        if (app != null) {
            app.reInit();
        }
        // the web container's services (bridge plugins, the pages' sign-in sync) start on consent
        InitManager.initTask(getApplicationContext(), "DongHybridPrivacyAgreeTask");
        JDPrivacyUtil.flushTrackEvents();
        openMainFrame();
    }

    /**
     * Opens the main frame, or the deeplink this screen was started with (see InterfaceActivity).
     */
    private void openMainFrame() {
        Intent next;
        if (getIntent() != null && getIntent().getData() != null) {
            next = new Intent(this, InterfaceActivity.class).setData(getIntent().getData());
        } else {
            next = new Intent(this, MainFrameActivity.class);
        }
        startActivity(next);
        finish();
    }
}
