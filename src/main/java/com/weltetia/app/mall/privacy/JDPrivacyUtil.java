/*
 * Holds the helpers behind the privacy consent flow: it picks policy and agreement URLs by app
 * type, builds the consent dialog card in code, and makes the clickable policy and protocol texts.
 * It also sends click reports and buffers page-view, exposure and click events. The static
 * initializer sets mode from the app type once, and getAgreementSpm reads it to choose report
 * codes. Events queue in pendingEvents through addTrackEvent until flushTrackEvents drains them.
 * The flushing flag lets only one flush run. The dialog builder chains its children by view id, so
 * title, message scroll, agree button and deny button stack in that order.
 */
package com.weltetia.app.mall.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.AppProperties;
import com.weltetia.common.jump.OpenAppUtil;
import com.weltetia.common.openlinktime.OpenLinkTimeManager;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.privacy.R;
import com.weltetia.sdk.utils.DPIUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.privacy.ui.PrivacyRedPolicySpan;
import app.privacy.ui.PrivacyRedUserSpan;
import app.privacy.ui.RegisterInfoLinkSpan;

public final class JDPrivacyUtil {

    /**
     * Values are checked by lint only and are kept in source, not at run time; callers pass a
     * plain int tagged with this annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DialogType.TYPE_STYLE_NORMAL, DialogType.TYPE_STYLE_NEW_RED, DialogType.TYPE_STYLE_AI_BUY})
    public @interface DialogType {
        int TYPE_STYLE_NORMAL = 0;
        int TYPE_STYLE_NEW_RED = 1;
        int TYPE_STYLE_AI_BUY = 2;
    }

    public interface MtaSpm {}

    /**
     * Picks the link by BaseInfo.getAppType(): types 4, 8 and 2 each get their own URL, and any
     * other type, including 1, keeps the default.
     */
    public static String getPrivacyPolicyUrl() {
        String url = "https://help.shop.example/n/help/tip/getTipsFacade.json?tipId=277";
        switch (BaseInfo.getAppType()) {
            case 4:
                url = "https://assistant-privacy.shop.example";
                break;
            case 8:
                url = "https://h5.shop.example/pb/016220350/4RrkTVU8SKeAQ3gCkk85FUDsH8Kt/index.html";
                break;
            case 2:
                url = "https://help.shop.example/n/help/tip/getTipsFacade.json?tipId=308";
                break;
        }
        return url;
    }

    /**
     * Type 1 changes the default only when the package flavor is 4, so type 1 with any other
     * flavor keeps the default link, as do types other than 1, 2 and 4.
     */
    public static String getUserAgreementUrl() {
        String url = "https://in.shop.example/help/app/register_info.html";
        switch (BaseInfo.getAppType()) {
            case 2:
                url = "https://help.shop.example/n/help/tip/getTipsFacade.json?tipId=306";
                break;
            case 1:
                if (JdSdk.getInstance().getPkgFlavor() == 4) {
                    url = "https://help.shop.example/n/help/tip/getTipsFacade.json?tipId=407";
                }
                break;
            case 4:
                url = "https://assistant-user-protocol.shop.example";
                break;
        }
        return url;
    }

    /**
     * One buffered report: type picks the report kind in flushTrackEvents (1 page view, 2
     * exposure, 3 click, any other value is skipped), and spm and pageId are set after
     * construction, before the event is queued.
     */
    public static final class TrackEvent {
        public final int type;
        public String spm;
        public String pageId;

        public TrackEvent(int type) {
            this.type = type;
        }
    }

    /**
     * Report-code scheme read by getAgreementSpm: 2 for app type 4, 1 for types 1 and 8, 0 for the
     * rest. It is public and volatile, so a later write by any thread is seen by the next lookup.
     */
    public static volatile int mode;

    /**
     * Events wait here until the first flush; the list allows null entries and duplicates, and
     * flushTrackEvents skips nulls.
     */
    public static final CopyOnWriteArrayList<TrackEvent> pendingEvents;
    /**
     * Stays true once set, because nothing here resets it, so only the first flushTrackEvents call
     * in the process sends and clears the queue.
     */
    public static final AtomicBoolean flushing;

    static {
        switch (BaseInfo.getAppType()) {
            case 4:
                mode = 2;
                break;
            case 1:
            case 8:
                mode = 1;
                break;
            default:
                mode = 0;
                break;
        }
        pendingEvents = new CopyOnWriteArrayList<>();
        flushing = new AtomicBoolean(false);
    }

    /**
     * Only appends; nothing is sent until flushTrackEvents runs, and events added after that first
     * flush stay in the list.
     */
    public static void addTrackEvent(TrackEvent event) {
        pendingEvents.add(event);
    }

    /**
     * Dismisses only a dialog that is still showing. Any Throwable, such as one from a window that
     * has already gone, is printed and swallowed, so callers can call this on every exit path.
     */
    public static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Builds a white card with 12dp rounded corners, 590 design units wide and 24dp padding. It
     * stacks the title, a 52dp-high scroll view holding the message, then the agree and deny
     * buttons, each placed BELOW the previous id. The ids privacy_title, privacy_msg_scroll and
     * privacy_bottom_agree anchor those rules, so renaming or dropping one collapses the stack.
     * When onlySecondButton is false, a gray 11sp protocol line with its links is added under the
     * message inside the scroll view. Both buttons are added in every case.
     */
    @NonNull
    public static RelativeLayout buildPrivacyDialogView(Activity activity, @DialogType int type, String title,
        SpannableString spannableString, String firstButtonText, String secondButtonText, boolean onlySecondButton) {
        int radius = DPIUtil.dip2px(12f);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(radius);
        bg.setColor(Color.WHITE);

        // The layout params are FrameLayout params, so the card is sized for a FrameLayout parent
        // at this width.
        int dialogWidth = dpToScreenPx(activity, 590);

        RelativeLayout linearLayout = new RelativeLayout(activity);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setBackgroundDrawable(bg);
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int padding = DPIUtil.dip2px(activity, 24);
        linearLayout.setPadding(padding, padding, padding, padding);
        linearLayout.setLayoutParams(linearParams);

        // 标题
        TextView tvTitle = new TextView(activity);
        tvTitle.setText(title);
        tvTitle.setId(R.id.privacy_title);
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(Color.parseColor("#1A1A1A"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setMaxLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = DPIUtil.dip2px(activity, 10);
        linearLayout.addView(tvTitle, titleParams);

        int msgWidth = dpToScreenPx(activity, 494);
        int msgHeight = DPIUtil.dip2px(activity, 52);

        ScrollView sv = new ScrollView(activity);
        sv.setVerticalScrollBarEnabled(false);
        sv.setId(R.id.privacy_msg_scroll);
        // The fixed 52dp height keeps the message area short; longer text scrolls instead of
        // pushing the buttons down.
        final RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(msgWidth, msgHeight);
        svParams.bottomMargin = DPIUtil.dip2px(activity, 16);
        svParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        svParams.addRule(RelativeLayout.BELOW, R.id.privacy_title);

        LinearLayout llMsgContent = new LinearLayout(activity);
        llMsgContent.setOrientation(LinearLayout.VERTICAL);
        // 内容
        TextView tvMsg = new TextView(activity);
        tvMsg.setText(spannableString);
        tvMsg.setTextColor(Color.parseColor("#1A1A1A"));
        tvMsg.setId(R.id.privacy_message);
        tvMsg.setTextSize(14);
        tvMsg.setLineSpacing(2, 1);
        tvMsg.setLetterSpacing(0.1f);
        // LinkMovementMethod is what makes the clickable spans in the message respond to taps;
        // without it they render but do nothing.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        llMsgContent.addView(tvMsg, msgParams);

        if (!onlySecondButton) {
            TextView spannableMsg = new TextView(activity);
            spannableMsg.setText(buildUserProtocolSpannable(activity));
            spannableMsg.setTextColor(0xff808080);
            spannableMsg.setTextSize(11);
            spannableMsg.setLineSpacing(2, 1);
            spannableMsg.setLetterSpacing(0.1f);
            spannableMsg.setMovementMethod(LinkMovementMethod.getInstance());
            LinearLayout.LayoutParams spannableMsgParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            spannableMsgParams.topMargin = DPIUtil.dip2px(10);
            spannableMsgParams.bottomMargin = DPIUtil.dip2px(10);
            llMsgContent.addView(spannableMsg, spannableMsgParams);
        }

        sv.addView(llMsgContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(sv, svParams);

        TextView tvBottomAgree = new TextView(activity);
        tvBottomAgree.setText(firstButtonText);
        tvBottomAgree.setId(R.id.privacy_bottom_agree);
        tvBottomAgree.setTextColor(Color.WHITE);
        tvBottomAgree.setTextSize(16);
        tvBottomAgree.setGravity(Gravity.CENTER);
        tvBottomAgree.setMaxLines(1);
        tvBottomAgree.setEllipsize(TextUtils.TruncateAt.END);
        tvBottomAgree.getPaint().setFakeBoldText(true);
        tvBottomAgree.setMinHeight(DPIUtil.dip2px(activity, 40));
        GradientDrawable btnAgree = new GradientDrawable();
        btnAgree.setShape(GradientDrawable.RECTANGLE);
        btnAgree.setCornerRadius(DPIUtil.dip2px(8));
        btnAgree.setColors(new int[]{Color.parseColor("#FF475D"), Color.parseColor("#FF0F23")});
        btnAgree.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        tvBottomAgree.setBackgroundDrawable(btnAgree);
        // The agree button uses the same 494-unit width as the message so their edges line up.
        RelativeLayout.LayoutParams lpAgree = new RelativeLayout.LayoutParams(msgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpAgree.setMargins(0, 0, 0, DPIUtil.dip2px(activity, 16));
        lpAgree.addRule(RelativeLayout.BELOW, R.id.privacy_msg_scroll);
        lpAgree.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayout.addView(tvBottomAgree, lpAgree);

        // 不同意按钮
        TextView tvBottomDisAgree = new TextView(activity);
        tvBottomDisAgree.setText(secondButtonText);
        tvBottomDisAgree.setId(R.id.privacy_bottom_deny);
        tvBottomDisAgree.setTextColor(Color.parseColor("#828794"));
        tvBottomDisAgree.setTextSize(14);
        tvBottomDisAgree.setGravity(Gravity.CENTER);
        tvBottomDisAgree.setMaxLines(1);
        tvBottomDisAgree.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams lpDisagree = new RelativeLayout.LayoutParams(msgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpDisagree.addRule(RelativeLayout.BELOW, R.id.privacy_bottom_agree);
        lpDisagree.addRule(RelativeLayout.CENTER_HORIZONTAL);

        linearLayout.addView(tvBottomDisAgree, lpDisagree);
        return linearLayout;
    }

    // 按750宽设计稿换算为屏幕像素，宽屏时以高度推算宽度
    public static int dpToScreenPx(Activity activity, int dp) {
        final int screenWidth = Math.min(DPIUtil.getAppWidth(activity), 1400);
        final float screenHeight = DPIUtil.getAppHeight(activity);

        int displayWidth = screenWidth;
        if (screenHeight > 0) {
            float aspectRatio = screenHeight / screenWidth;
            if (aspectRatio < 1.4f) {
                displayWidth = (int) (screenHeight / 1.6f);
            }
        }
        return (int) ((displayWidth * dp) / 750.f + 0.5f);
    }

    /**
     * Returns a JSON string with coldOrHot ("1" for a cold start, "2" otherwise), the referer from
     * OpenAppUtil, and the launching intent's data URI, or "" when there is none. If a put throws,
     * the error is printed and the keys already added are still returned.
     */
    public static String getOpenAppParams(Activity activity) {
        Intent mCurrentIntent = activity.getIntent();
        JDJSONObject jsonObject = new JDJSONObject();

        try {
            jsonObject.put("coldOrHot", OpenLinkTimeManager.getInstance().isCold() ? "1" : "2");
            jsonObject.put("sourceApp", OpenAppUtil.getReferer(activity));
            jsonObject.put("openAppUrl", mCurrentIntent != null && mCurrentIntent.getData() != null ? mCurrentIntent.getData().toString() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * App type 2 formats the bottom text with both protocol names, and other types pass only the
     * first. The first name must appear in the formatted text, since indexOf would give -1 and
     * setSpan would throw outside any catch. The second span covers the first occurrence of the
     * second name only when AppProperties.isWaiMaiApp() is true. If that name is absent there,
     * setSpan throws and the catch prints it, leaving just the first link.
     */
    public static SpannableString buildUserProtocolSpannable(Activity context) {
        String serviceProtocol = context.getString(R.string.privacy_user_service_protocal);
        String serviceProtocol2 = context.getString(R.string.privacy_user_service_protocal_2);

        String finalContent;
        if (BaseInfo.getAppType() == 2) {
            finalContent = context.getString(R.string.privacy_txt_bottom, serviceProtocol, serviceProtocol2);
        } else {
            finalContent = context.getString(R.string.privacy_txt_bottom, serviceProtocol);
        }
        SpannableString spannableString = new SpannableString(finalContent);
        // 服务协议
        int startIndex = finalContent.indexOf(serviceProtocol);
        int endIndex = startIndex + serviceProtocol.length();
        spannableString.setSpan(new RegisterInfoLinkSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //外卖二级隐私
        try {
            if (AppProperties.isWaiMaiApp()) {
                int startIndex2 = finalContent.indexOf(serviceProtocol2);
                int endIndex2 = startIndex2 + serviceProtocol2.length();
                spannableString.setSpan(new PrivacyRedPolicySpan(), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return spannableString;
    }

    /**
     * The red span covers the first occurrence of the policy title in the formatted text. If
     * target itself contains that title, the link lands on the earlier copy.
     */
    public static SpannableString buildPolicyContentSpannable(Activity context) {
        String target = context.getString(R.string.privacy_common_nesscessary_info);
        String clickText = context.getString(R.string.privacy_policy_title);
        String finalContent = context.getString(R.string.privacy_txt_content, target, clickText);
        SpannableString spannableString = new SpannableString(finalContent);
        // 隐私政策
        int startIndex = finalContent.indexOf(clickText);
        int endIndex = startIndex + clickText.length();
        spannableString.setSpan(new PrivacyRedUserSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Mode 1 uses the null_page codes and mode 0 the old_jd_version codes. secondEnter picks the
     * second-entry pair, and agree picks agree or disagree within it. Mode 2 or any other value
     * returns "". Example: mode 0, secondEnter false, agree true gives
     * old_jd_version_confirm_privacy_click.
     */
    public static String getAgreementSpm(boolean secondEnter, boolean agree) {
        switch (mode) {
            case 1: {
                if (agree) {
                    return secondEnter ? SpmConstant.null_page_agree_privacy_click : SpmConstant.null_page_confirm_privacy_click;
                } else {
                    return secondEnter ? SpmConstant.null_page_disagree_privacy_click : SpmConstant.null_page_cancel_privacy_click;
                }
            }
            case 0: {
                if (agree) {
                    return secondEnter ? SpmConstant.old_jd_version_agree_privacy_click : SpmConstant.old_jd_version_confirm_privacy_click;
                } else {
                    return secondEnter ? SpmConstant.old_jd_version_disagree_privacy_click : SpmConstant.old_jd_version_cancel_privacy_click;
                }
            }
        }
        return "";
    }

    private static class SpmConstant {

        public static final String null_page_confirm_privacy_click = "a0001.b002811.c00005511.red_first_agree";
        public static final String null_page_cancel_privacy_click = "a0001.b002811.c00005511.red_first_disagree";

        public static final String null_page_agree_privacy_click = "a0001.b002811.c00005512.red_second_agree";
        public static final String null_page_disagree_privacy_click = "a0001.b002811.c00005512.red_second_disagree";

        public static final String old_jd_version_confirm_privacy_click = "a0001.b002822.c00005536.old_first_agree";
        public static final String old_jd_version_cancel_privacy_click = "a0001.b002822.c00005536.old_first_disagree";

        public static final String old_jd_version_agree_privacy_click = "a0001.b002822.c00005537.old_second_agree";
        public static final String old_jd_version_disagree_privacy_click = "a0001.b002822.c00005537.old_second_disagree";

    }

    /**
     * Iteration runs over the list's snapshot, so concurrent adds do not break the loop. Each
     * event is sent in its own try, so one failing report does not stop the rest. The whole list
     * is cleared afterwards.
     */
    public static void flushTrackEvents() {
        // 只上报一次
        if (flushing.compareAndSet(false, true)) {
            CopyOnWriteArrayList<TrackEvent> trackEvents = pendingEvents;
            if (null != trackEvents && trackEvents.size() > 0) {
                for (TrackEvent event : trackEvents) {
                    if (null != event) {
                        try {
                            switch (event.type) {
                                case 1:
                                    PvInterfaceParam pv = new PvInterfaceParam();
                                    pv.spm = event.spm;
                                    pv.page_id = event.pageId;
                                    JDMtaUtils.sendSPMPvData(JdSdk.getInstance().getApplicationContext(), null, pv, null);
                                    break;
                                case 2:
                                    ExposureInterfaceParam exposureInterfaceParam = new ExposureInterfaceParam();
                                    exposureInterfaceParam.page_id = event.pageId;
                                    exposureInterfaceParam.spm = event.spm;
                                    exposureInterfaceParam.eventId = null;
                                    exposureInterfaceParam.jsonParam = null;
                                    JDMtaUtils.sendSPMExposureData(JdSdk.getInstance().getApplicationContext(), exposureInterfaceParam, null, null);
                                    break;
                                case 3:
                                    ClickInterfaceParam params = new ClickInterfaceParam();
                                    params.spm = event.spm;
                                    params.page_id = event.pageId;
                                    params.event_id = null;
                                    params.jsonParam = null;
                                    JDMtaUtils.sendSPMClickData(JdSdk.getInstance().getApplicationContext(), params, null);
                                    break;
                            }
                        } catch (Throwable ignored) {

                        }
                    }
                }
                trackEvents.clear();
            }
        }
    }

    /**
     * When quick is true, the extra params carry scene=quick; the open-app JSON from
     * getOpenAppParams goes with every report. Any Throwable is printed and swallowed, so
     * reporting never breaks the caller.
     */
    public static void sendPolicyClick(Activity activity, String spm, boolean quick) {
        try {
            HashMap<String, String> extParams = new HashMap<>();
            if (quick) {
                extParams.put("scene", "quick");
            }
            JDMtaUtils.sendClickDataWithExt(JdSdk.getInstance().getApplicationContext(), spm,
                "", "", "Privacy_Policy", "JDPrivacyManager", "", "",
                getOpenAppParams(activity), extParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same click report as sendPolicyClick but with no open-app JSON and no extra
     * params.
     */
    public static void sendClick(String spm) {
        try {
            JDMtaUtils.sendClickDataWithExt(JdSdk.getInstance().getApplicationContext(), spm,
                "", "", "Privacy_Policy", "JDPrivacyManager", "", "",
                "", null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
