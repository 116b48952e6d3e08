/*
 * Base for privacy-agreement screens that show either a short agreement text with a tappable
 * agreement name or the full agreement in an embedded web page, switched by the stage field.
 * loadConfig lays language-specific texts, the agreement URL, a statement and a background colour
 * from the session config over the defaults, after the parent's loadConfig has set agreementName.
 * Tapping the highlighted name moves to stage 1 and redraws, and refreshUi in stage 1 also marks
 * the agreement as accepted and relabels the confirm button. Subclasses must assign
 * agreementContainer and call initWebView in their initViews, because refreshUi, which the
 * parent's onCreate runs right after initViews, uses both views.
 */
package com.selroza.risk.identity.verify.activity;

import android.app.Application;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.jd.aips.verify.identity.R;
import com.jd.aips.verify.utils.FsJsonStringChangeUtil;
import com.weltetia.tracker.EventCollector;

public abstract class IdentityBaseDialogActivity extends IdentityPrivacyActivity {
    // 0: agreement summary shown, 1: full agreement web page shown
    protected int stage = 0;
    protected View agreementContainer;
    protected WebView webView;
    protected String privacyAgreementUrl = "https://agreements.example/contractCenter2_noHead.html?colorMod=11#/template-preview?cid=00006&sid=AIZT&tid=7283128";
    protected String title = "开启人脸认证";
    protected String agreementText = "我已阅读并同意《人脸识别服务协议》，开启后可以去「我的」页面，打开「设置」进行查看和操作。";
    protected String agreementStatement = "";
    protected String backgroundColor = "#FFFFFF";

    /**
     * Finds the first occurrence of agreementName in str and makes that range both clickable and
     * tinted with the agreement colour; if the name isn't in the text, the string comes back
     * unstyled. Any exception, such as the colour resource lookup failing, is swallowed, and spans
     * already set are kept.
     */
    public final SpannableString createLinkText(String str) {
        // 设置协议高亮
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);// 去除下划线
            }

            @Override
            public void onClick(@NonNull View widget) {
                EventCollector.onViewPreClickedStatic(widget);
                // Moving to stage 1 and redrawing swaps the summary for the web page and, through
                // refreshUi, sets agreed to true.
                stage = 1;
                refreshUi();
                tracker.trackAgreementClick();
            }
        };
        SpannableString spannableString = new SpannableString(str);
        try {
            String linkText = agreementName;
            int startLen = str.indexOf(linkText);
            if (startLen >= 0) {
                int endLen = startLen + linkText.length();
                spannableString.setSpan(clickableSpan, startLen, endLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 高亮显示
                int mAgreementColor = getResources().getColor(com.jd.aips.verify.identity.R.color.aips_vf_agreement_color);
                spannableString.setSpan(new ForegroundColorSpan(mAgreementColor), startLen, endLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception ignored) {
        }
        return spannableString;
    }

    @Override
    public void loadConfig() {
        // The parent call must come first, since it sets agreementName, which createLinkText later
        // searches for.
        super.loadConfig();
        title = getString(com.jd.aips.verify.base.R.string.JDCN_start_face_recognition);
        // Each config value replaces its default only when it is non-empty for the current
        // language, so a missing entry keeps the built-in text.
        if (!TextUtils.isEmpty(verifyConfig.verificationSdk.config.getPrivacyAgreementText(language))) {
            agreementText = verifyConfig.verificationSdk.config.getPrivacyAgreementText(language);
        }
        if (!TextUtils.isEmpty(verifyConfig.verificationSdk.config.getPrivacyAgreementUrl(language))) {
            privacyAgreementUrl = FsJsonStringChangeUtil.parseUrl(tracker, verifyConfig.verificationSdk.config.getPrivacyAgreementUrl(language), "privacy_agreemen_url");
        }
        // When the agreement isn't to be shown, the user counts as having agreed, so the confirm
        // button goes ahead without a tick.
        if (!verifyConfig.verificationSdk.config.privacy_agreemen_show_flag) {
            agreed = true;
        }
        if (!TextUtils.isEmpty(verifyConfig.verificationSdk.config.getPrivacyAgreementStatement(language))) {
            agreementStatement = verifyConfig.verificationSdk.config.getPrivacyAgreementStatement(language);
        }
        if (!TextUtils.isEmpty(verifyConfig.verificationSdk.config.privacy_agreemen_background_colour)) {
            backgroundColor = verifyConfig.verificationSdk.config.privacy_agreemen_background_colour;
        }
    }

    @Override
    public void refreshUi() {
        titleView.setText(title);
        descView.setText(agreementStatement);
        // 设置协议高亮
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(createLinkText(agreementText));

        switch (stage) {
            case 0: {
                agreementContainer.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
                confirmButton.setText(com.jd.aips.verify.base.R.string.JDCN_continue);
            }
            break;

            case 1: {
                // Opening the full agreement counts as agreeing; in stage 0 the web view is
                // INVISIBLE, so it keeps its space in the layout.
                agreed = true;
                agreementContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                confirmButton.setText(com.jd.aips.verify.base.R.string.JDCN_agree_continue);
            }
            break;
        }
    }

    public final void initWebView() {
        webView = findViewById(R.id.aips_iv_webview);
        // On API 28 and above, a process other than the app's main one gets its own WebView data
        // directory suffix, named after that process, unless WebView is already initialised there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                try {
                    // The IllegalStateException is swallowed, so setup continues with the data
                    // directory unchanged.
                    WebView.setDataDirectorySuffix(processName);
                } catch (IllegalStateException ignored) {
                }
            }
        }
        webView.setWebViewClient(new WebViewClient());
        WebSettings mWebSettings = webView.getSettings();
        // JavaScript is on for the agreement page while file access and access from file URLs stay
        // off; LOAD_NO_CACHE makes each load fetch the page instead of reusing a cached copy.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
        // Uses privacyAgreementUrl as loadConfig left it, so loadConfig must have run before
        // initViews calls this.
        webView.loadUrl(privacyAgreementUrl);
    }
}
