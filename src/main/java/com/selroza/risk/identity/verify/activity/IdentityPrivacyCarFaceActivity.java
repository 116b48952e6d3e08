/*
 * Full-screen variant of the privacy screen that shows the agreement with a back button and the
 * embedded web page, using fixed colours for the title and confirm button. After the shared
 * refresh it dims the description and agreement text to a translucent form of the configured title
 * colour.
 */
package com.selroza.risk.identity.verify.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.jd.aips.verify.config.VerificationSdk;
import com.jd.aips.verify.identity.R;
import com.selroza.risk.identity.verify.IdentityVerifyConfig;
import com.selroza.risk.identity.verify.IdentityVerifyParams;
import com.weltetia.tracker.EventCollector;

public class IdentityPrivacyCarFaceActivity extends IdentityBaseDialogActivity {

    @Override
    public final void refreshUi() {
        super.refreshUi();
        VerificationSdk verificationSdk = ((IdentityVerifyConfig) ((IdentityVerifyParams) session.verifyParams).verifyConfig).verificationSdk;
        if (verificationSdk == null || verificationSdk.config == null) {
            return;
        }
        VerificationSdk.Config config = verificationSdk.config;
        // The leading # is dropped and 99 put in front as alpha, so "#333333" becomes "#99333333";
        // with no colour set, both views get translucent black.
        descView.setTextColor(Color.parseColor(TextUtils.isEmpty(config.face_title_color) ? "#99000000" : ("#99" + config.face_title_color.substring(1))));
        agreementView.setTextColor(Color.parseColor(!TextUtils.isEmpty(config.face_title_color) ? ("#99" + (config.face_title_color.substring(1))) : "#99000000"));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_face_privacy;
    }

    @Override
    public final void initViews() {
        super.initViews();
        // agreementContainer and webView must both be set in this method, because onCreate calls
        // refreshUi right after initViews and refreshUi uses both.
        initWebView();
        ImageButton backBtn = (ImageButton) this.findViewById(R.id.vf_faq_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.onViewPreClickedStatic(view);
                // Disabled so repeated taps don't report UserCancel more than once.
                view.setClickable(false);
                onBackPressed();
            }
        });
        agreementContainer = findViewById(R.id.dialog_prv_agr_container);
        confirmButton.setBackgroundColor(Color.parseColor("#FFFF0F23"));
        confirmButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        // refreshUi, which runs after initViews, replaces this label with the one for the current
        // stage.
        confirmButton.setText(com.jd.aips.verify.base.R.string.JDCN_start_face_recognition);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#000000"));
        agreementView.setText(createLinkText(agreementText));
    }
}
