/*
 * Shows a privacy-agreement screen for face-based identity verification, filling the title,
 * statement, agreement text, agreement URL and switch-button text from per-language configuration,
 * with built-in defaults when a value is empty. loadConfig copies configuration into fields, and
 * refreshUi renders those fields. In the agreement text, refreshUi turns the agreement name into a
 * colored link that opens H5Activity, and it styles the check icon and confirm button by the
 * agreed state. refreshUi also uses nextButton, which initViews binds. That button reports a
 * redirect and finishes with result 800, and the back control defers to onBackPressed.
 */
package com.selroza.risk.identity.verify.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.jd.aips.common.utils.AppInfoUtil;
import com.jd.aips.common.utils.MiscUtils;
import com.jd.aips.common.utils.SimpleOnClickListener;
import com.jd.aips.verify.identity.R;
import com.jd.aips.verify.utils.FsJsonStringChangeUtil;

public class IdentityPrivacyNormalActivity extends IdentityPrivacyActivity {
    private String appName = "";
    /**
     * Default texts, used only when loadConfig finds nothing non-empty for the current language.
     */
    private String statementText = "申请使用人脸识别完成您的身份验证";
    private String privacyAgreementText = "您同意示例公司及您授权的第三方使用并传送您的身份信息和人脸信息用于身份核验，详情见《人脸识别服务协议》。请确认为本人操作，如非本人意愿操作请立即终止，并联系客服核实情况。";
    private String privacyAgreementUrl = "";

    private String jumpText = "切换其他方式验证";
    private String jumpColour = "#FF666666";
    private TextView nextButton;

    @Override
    public final int getLayoutId() {
        return R.layout.vf_activity_privacy_agreement;
    }

    /**
     * Builds a rounded rectangle with the given fill, stroke width and color, and corner radius.
     * On any exception it falls back to a blank GradientDrawable, so callers never get null.
     */
    private static GradientDrawable createBorderDrawable(@ColorInt int fillColor, @ColorInt int strokeColor, int strokeWidth, float cornerRadius) {
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(fillColor);
            drawable.setStroke(strokeWidth, strokeColor);
            drawable.setCornerRadius(cornerRadius);
            return drawable;
        } catch (Exception e) {
            return new GradientDrawable();
        }
    }

    @Override
    public final void refreshUi() {
        titleView.setText(appName);
        descView.setText(statementText);
        TextView textView = agreementView;
        String text = privacyAgreementText;
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public final void onClick(View widget) {
                Intent intent = new Intent((Context) IdentityPrivacyNormalActivity.this, (Class<?>) H5Activity.class);
                // The agreement name is sent as the page title with its 《 and 》 brackets removed.
                intent.putExtra("title", agreementName.replace("《", "").replace("》", ""));
                intent.putExtra(URL, privacyAgreementUrl);
                IdentityPrivacyNormalActivity.this.startActivity(intent);

            }
        };
        try {
            // Only the first occurrence of agreementName is linked. If the name is absent, the
            // text is shown without a link or color. Any failure while setting spans is swallowed,
            // and the plain text is still set below.
            int start = text.indexOf(agreementName);
            if (start >= 0) {
                spannableString.setSpan(clickableSpan, start, start + agreementName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int colorId = getResources().getColor(R.color.aips_vf_agreement_color);
                spannableString.setSpan(new ForegroundColorSpan(colorId), start, start + agreementName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception ignored) {
        }
        textView.setText(spannableString);

        // The configuration flag decides whether the switch-method button is shown with jumpText
        // or removed from layout entirely.
        if (verifyConfig.verificationSdk.config.jump_other_verification_flag) {
            nextButton.setText(jumpText);
        } else {
            nextButton.setVisibility(View.GONE);
        }

        try {
            nextButton.setTextColor(FsJsonStringChangeUtil.parseColor(tracker, jumpColour, "jump_colour"));
            // LinkMovementMethod lets the ClickableSpan on the agreement text receive taps.
            agreementView.setMovementMethod(LinkMovementMethod.getInstance());

            // Drop any alpha part, then apply full alpha when agreed and a faded one otherwise
            if (buttonColor.length() == 9) {
                // buttonColor is rewritten in place. After one call it holds nine characters, so
                // stripping the alpha first keeps repeated calls from stacking prefixes:
                // "#FF1A2B3C" becomes "#1A2B3C", then "#FF1A2B3C" when agreed or "#661A2B3C"
                // otherwise.
                buttonColor = "#" + buttonColor.substring(3);
            }
            buttonColor = buttonColor.replace("#", agreed ? "#FF" : "#66");
            checkIcon.setBackgroundDrawable(createBorderDrawable(
                    agreed ? Color.parseColor(buttonColor) : Color.parseColor(disabledColor),
                    agreed ? Color.parseColor(buttonColor) : Color.parseColor("#FF" + buttonColor.substring(3)),
                    agreed ? MiscUtils.dipToPx(this, 1.0F) : MiscUtils.dipToPx(this, 1.0F),
                    agreed ? MiscUtils.dipToPx(this, 15.0F) : MiscUtils.dipToPx(this, 15.0F)));
            // Resource id 0 clears the check mark when not agreed.
            checkIcon.setImageResource(agreed ? R.drawable.jdcn_identity_agree_check_icon : 0);
            confirmButton.setBackgroundDrawable(createBorderDrawable(
                    Color.parseColor(buttonColor),
                    Color.parseColor(buttonColor),
                    0,
                    MiscUtils.dipToPx(this, 25.0F)));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void loadConfig() {
        // The superclass step runs before any values are read from verifyConfig for the current
        // language.
        super.loadConfig();
        // The scene name from configuration is preferred; otherwise the app's own name becomes the
        // title.
        appName = !TextUtils.isEmpty(verifyConfig.verificationSdk.config.getSceneName(language))
                ? verifyConfig.verificationSdk.config.getSceneName(language)
                : AppInfoUtil.getAppName(IdentityPrivacyNormalActivity.this);

        if (!TextUtils.isEmpty(verifyConfig.verificationSdk.config.getPrivacyAgreementText(language)))
            privacyAgreementText = verifyConfig.verificationSdk.config.getPrivacyAgreementText(language);

        if (!TextUtils.isEmpty(verifyConfig.verificationSdk.config.getPrivacyAgreementUrl(language)))
            privacyAgreementUrl = FsJsonStringChangeUtil.parseUrl(tracker, verifyConfig.verificationSdk.config.getPrivacyAgreementUrl(language), "privacy_agreemen_url");

        jumpText = !TextUtils.isEmpty(verifyConfig.verificationSdk.config.getJumpText(language)) ?
                verifyConfig.verificationSdk.config.getJumpText(language) : getString(com.jd.aips.verify.base.R.string.JDCN_switch_verify);

        if (!TextUtils.isEmpty(verifyConfig.verificationSdk.config.jump_colour)) {
            jumpColour = verifyConfig.verificationSdk.config.jump_colour;
        }

        statementText = !TextUtils.isEmpty(verifyConfig.verificationSdk.config.getPrivacyAgreementStatement(language)) ?
                verifyConfig.verificationSdk.config.getPrivacyAgreementStatement(language) : getString(com.jd.aips.verify.base.R.string.JDCN_request_face_verify);
    }

    @Override
    public final void initViews() {
        super.initViews();
        nextButton = findViewById(R.id.identity_privacy_next);
        nextButton.setOnClickListener(new SimpleOnClickListener() {
            @Override
            public final void doOnClick(View v) {
                // Disabling the view blocks repeated taps from reporting and finishing twice.
                v.setClickable(false);
                reportResult("Redirect");
                tracker.onRedirect();
                // Result code 800 is returned to the caller before the activity finishes.
                setResult(800);
                finish();
            }
        });

        findViewById(R.id.identity_privacy_agr_back).setOnClickListener(new SimpleOnClickListener() {
            @Override
            public final void doOnClick(View v) {
                v.setClickable(false);
                onBackPressed();
            }
        });
    }
}
