/*
 * Dialog-style privacy screen whose checkbox, confirm button and content panel are drawn as
 * rounded, stroked shapes, coloured from the configured button and background colours, with
 * opacity following the agreement state. Each refresh rebuilds these drawables and, when a newer
 * UI style is enabled in the config, replaces the backgrounds and text colours with configured
 * ones. A failure while parsing any colour stops the restyling silently, leaving the views as far
 * as they had got.
 */
package com.selroza.risk.identity.verify.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.aips.common.utils.MiscUtils;
import com.jd.aips.common.utils.SimpleOnClickListener;
import com.jd.aips.verify.config.VerificationSdk;
import com.jd.aips.verify.identity.R;
import com.jd.aips.verify.utils.FsJsonStringChangeUtil;
import com.selroza.risk.identity.verify.IdentityVerifyConfig;
import com.selroza.risk.identity.verify.IdentityVerifyParams;

public class IdentityPrivacyDialogActivity extends IdentityBaseDialogActivity {
    /**
     * Returns a rectangle with the given fill, stroke width and corner radius, falling back to an
     * empty GradientDrawable if building it throws.
     */
    private static GradientDrawable createStrokedDrawable(@ColorInt int backgroundColor, @ColorInt int strokeColor, int strokePx,
                                                          float radiusPx) {
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(backgroundColor);
            drawable.setStroke(strokePx, strokeColor);
            drawable.setCornerRadius(radiusPx);
            return drawable;
        } catch (Exception ignored) {
        }
        return new GradientDrawable();
    }

    private TextView dialogTitle;
    private ConstraintLayout contentWrapper;
    private ConstraintLayout contentLayout;

    @Override
    public final int getLayoutId() {
        return R.layout.vf_dialog_privacy_agreement;
    }

    @Override
    public final void initViews() {
        super.initViews();
        findViewById(R.id.vf_close).setOnClickListener(new SimpleOnClickListener() {
            @Override
            public void doOnClick(View view) {
                view.setClickable(false);
                onBackPressed();
            }
        });
        agreementContainer = findViewById(R.id.dialog_prv_agr_container);
        contentWrapper = findViewById(R.id.identity_content);
        // Same view id as titleView, kept separately for the colour change in applyNewStyle.
        dialogTitle = findViewById(R.id.identity_privacy_title);
        // Runs after agreementContainer is found, so both views that refreshUi needs exist before
        // onCreate's first refresh.
        initWebView();
    }

    @Override
    public final void refreshUi() {
        super.refreshUi();
        // This container is shown only when privacy_agreemen_show_flag is set.
        findViewById(R.id.dialog_pri_agr_container).setVisibility(verifyConfig.verificationSdk.config.privacy_agreemen_show_flag ? View.VISIBLE : View.GONE);

        try {
            // Normalize to #RRGGBB, then apply full or dimmed alpha depending on the agreement state
            if (buttonColor.length() == 9) {
                // buttonColor is rewritten on every refresh, so alpha from an earlier pass must be
                // stripped first: "#EF4034" becomes "#66EF4034" while unticked, and on the next
                // refresh after ticking it goes back to "#EF4034" and then to "#FFEF4034".
                buttonColor = "#" + buttonColor.substring(3);
            }
            buttonColor = buttonColor.replace("#", agreed ? "#FF" : "#66");
            // The ticked box is filled with the button colour; the unticked one is transparent,
            // with a stroke in the opaque button colour built by swapping the 66 alpha back to FF.
            checkIcon.setBackgroundDrawable(agreed ? createStrokedDrawable(Color.parseColor(buttonColor), Color.parseColor(buttonColor), MiscUtils.dipToPx(this, 1),
                    MiscUtils.dipToPx(this, 15)) : createStrokedDrawable(Color.parseColor(disabledColor),
                    Color.parseColor("#FF" + buttonColor.substring(3)), MiscUtils.dipToPx(this, 1), MiscUtils.dipToPx(this, 15)));
            // Resource id 0 clears the tick image.
            checkIcon.setImageResource(agreed ? R.drawable.jdcn_identity_agree_check_icon : 0);

            confirmButton.setBackgroundDrawable(createStrokedDrawable(Color.parseColor(buttonColor), Color.parseColor(buttonColor), 0, MiscUtils.dipToPx(this, 25)));
            confirmButton.setTextColor(agreed ? Color.parseColor("#FFFFFF") : Color.parseColor("#99FFFFFF"));
            int backgroundColor = FsJsonStringChangeUtil.parseColor(tracker, this.backgroundColor, "privacy_agreemen_background_colour");
            contentLayout = findViewById(R.id.vf_content_main);
            contentLayout.setBackgroundDrawable(createStrokedDrawable(backgroundColor, backgroundColor, 1, MiscUtils.dipToPx(this, 6)));
            // Must follow the assignment of contentLayout just above, since applyNewStyle restyles
            // it.
            applyNewStyle();
        } catch (Exception ignored) {
        }
    }

    private void applyNewStyle() {
        if (session != null && session.verifyParams != null && ((IdentityVerifyParams) session.verifyParams).verifyConfig != null) {
            VerificationSdk verificationSdk = ((IdentityVerifyConfig) ((IdentityVerifyParams) session.verifyParams).verifyConfig).verificationSdk;
            if (verificationSdk == null || verificationSdk.config == null) {
                return;
            }
            VerificationSdk.Config config = verificationSdk.config;
            // Only the v2 face UI or the light-plus strategy switch to the configured colours;
            // otherwise the drawables from refreshUi stay.
            if (!(config.face_new_ui_v2 || config.face_strategy_light_plus)) {
                return;
            }
            contentWrapper.setBackgroundColor(Color.parseColor(config.face_shadow_color));
            // The rounded drawable set in refreshUi is removed first, so the panel becomes a plain
            // configured colour.
            contentLayout.setBackground(null);
            contentLayout.setBackgroundColor(Color.parseColor(config.face_bg_color));
            // These parses throw on a missing or malformed colour; refreshUi's catch absorbs the
            // exception and the rest of this styling is skipped.
            dialogTitle.setTextColor(Color.parseColor(config.face_title_color));
            descView.setTextColor(Color.parseColor(TextUtils.isEmpty(config.face_title_color) ? "#99000000" : ("#99" + config.face_title_color.substring(1))));
            agreementView.setTextColor(Color.parseColor(!TextUtils.isEmpty(config.face_title_color) ? ("#99" + config.face_title_color.substring(1)) : "#99000000"));
            agreementView.setText(createLinkText(agreementText));
        }
    }
}
