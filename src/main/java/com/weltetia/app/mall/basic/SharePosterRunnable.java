/*
 * Builds the view that is turned into a shared poster image and then either shares it or reports
 * failure. The layout depends on the share image type. Type 2 uses the XImageV2 view or a poster
 * with a QR code laid over its bottom edge. Type 3 fills an inflated layout with the poster,
 * title, QR code, logo and tips. Type 4 fills an inflated screenshot layout. Any other type builds
 * a white column in code. Every branch reads posterBitmap, logoBitmap and shareInfo from the
 * owner's activity, and some branches write back foldScreenSizer or screenshotBitmap. The
 * resulting view goes through ShareActivity.prepareView before shareImage is called.
 */
package com.weltetia.app.mall.basic;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weltetia.common.entity.ShareImageInfo;
import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.utils.MobileConfigSwitchUtils;
import com.weltetia.common.utils.ShareUtil;
import com.weltetia.jdshare.R;
import com.weltetia.jdshare.app.mall.basic.appshare.view.XImageV2View;
import com.weltetia.jdshare.sdk.utils.AppInfoUtils;
import com.weltetia.sdk.jdtoast.ToastUtils;
import com.weltetia.sdk.oklog.OKLog;

import share.ui.FoldScreenSizer;

/**
 * Each instance carries one QR payload. run() reads the owner's activity state, so shareInfo and
 * the bitmaps must be set before it runs.
 */
public final class SharePosterRunnable implements Runnable {

    /**
     * Gives access to the activity whose fields drive the layout, and to the task's own qrContent,
     * which the type 4 branch compares against.
     */
    public final ShareActivity.ShareTask owner;
    /**
     * Text encoded into every QR bitmap this runnable creates.
     */
    public final String qrContent;

    public SharePosterRunnable(ShareActivity.ShareTask owner, String qrContent) {
        this.owner = owner;
        this.qrContent = qrContent;
    }

    @Override
    public void run() {
        // 二维码
        View finalView;
        // imageShareType picks the layout: 2, 3 and 4 have their own branches, and every other
        // value falls through to the built-in column layout.
        if (owner.activity.shareInfo.getShareImageInfo().imageShareType == 2) {
            // The XImageV2 view, when supported, builds the whole poster from the QR text, the
            // poster bitmap and the image info.
            if (owner.activity.shareInfo != null && owner.activity.shareInfo.supportXImageV2()) {
                final Bitmap posterBitmap = owner.activity.posterBitmap;
                // Goes ahead when a poster exists, or when the config switch turns off this null
                // check; in that case posterBitmap may be null when passed on.
                if (posterBitmap != null || MobileConfigSwitchUtils.closeBitmapNullJudge()) {
                    XImageV2View xImageV2View = new XImageV2View(owner.activity);
                    ShareInfo shareInfo = owner.activity.shareInfo;
                    final ShareImageInfo imageInfo = shareInfo.getShareImageInfo();
                    finalView = xImageV2View.createShareX2ImgView(qrContent, posterBitmap, imageInfo);
                } else {
                    finalView = null;
                }
            } else if (owner.activity.posterBitmap == null) {
                finalView = null;
            } else {
                LinearLayout posterView = new LinearLayout(owner.activity);
                // The sizer is created once and cached on the activity; the default branch reuses
                // the same cache.
                if (owner.activity.foldScreenSizer == null) {
                    owner.activity.foldScreenSizer = new FoldScreenSizer(owner.activity.context);
                }
                int sWidth = owner.activity.foldScreenSizer.getScreenWidth();
                posterView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

                RelativeLayout layoutPoster = new RelativeLayout(owner.activity);
                layoutPoster.setGravity(Gravity.CENTER);
                // Keeps the bitmap's aspect ratio at screen width, using integer math. For
                // example, a width of 1080 and a 750x1334 bitmap give 1080*1334/750 = 1920.
                final int height = sWidth * owner.activity.posterBitmap.getHeight() / owner.activity.posterBitmap.getWidth();
                layoutPoster.setLayoutParams(new RelativeLayout.LayoutParams(sWidth, height));
                ImageView imagePoster = new ImageView(owner.activity);
                imagePoster.setId(R.id.jdsharesdk_x_activity_img);
                RelativeLayout.LayoutParams lpPoster = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lpPoster.addRule(RelativeLayout.CENTER_IN_PARENT);
                imagePoster.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imagePoster.setImageBitmap(owner.activity.posterBitmap);
                layoutPoster.addView(imagePoster, lpPoster);

                // The QR view is si+qrBorder square with qrBorder of white padding on every side,
                // so the code itself is drawn FIT_CENTER into si-qrBorder.
                int si = owner.activity.dp(260);
                int qrBorder = owner.activity.dp(4);
                int bottomMargin = owner.activity.dp(98);
                ImageView imageQR = new ImageView(owner.activity.context);
                imageQR.setId(R.id.jdsharesdk__x_qr_code_img);
                RelativeLayout.LayoutParams lpQR = new RelativeLayout.LayoutParams(si + qrBorder, si + qrBorder);
                lpQR.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lpQR.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imageQR.setPadding(qrBorder, qrBorder, qrBorder, qrBorder);
                imageQR.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageQR.setBackgroundColor(Color.WHITE);
                final Bitmap bitmapQR = ShareUtil.createQRCode(qrContent, si);
                imageQR.setImageBitmap(bitmapQR);
                // Anchored to the parent bottom, the QR code sits centred and lifted 98dp above
                // the poster's lower edge.
                lpQR.setMargins(0, 0, 0, bottomMargin);
                layoutPoster.addView(imageQR, lpQR);

                posterView.addView(layoutPoster);
                finalView = posterView;
            }
        } else if (owner.activity.shareInfo.getShareImageInfo().imageShareType == 3) {
            // zzx 海报
            try {
                // Inflated without a parent, so the root's XML layout params are not applied.
                // Child params such as the poster image's width still are.
                View zzxView = LayoutInflater.from(owner.activity).inflate(R.layout.jdsharesdk_layout_zzx_poster, null);
                ImageView zzxPosterImg = zzxView.findViewById(R.id.iv_zzx_poster);
                TextView zzxTvTitle = zzxView.findViewById(R.id.tv_zzx_title);
                ImageView zzxQrCodeImg = zzxView.findViewById(R.id.iv_zzx_qrcode);
                ImageView zzxTopicImg = zzxView.findViewById(R.id.iv_zzx_topic);

                ViewGroup.LayoutParams layoutParams = zzxPosterImg.getLayoutParams();
                // Scales the height from the width set in the layout XML. With a width of 600 and
                // a 750x1334 bitmap, 600/750*1334 gives 1067. This needs the XML width to be a
                // concrete pixel size.
                layoutParams.height = (int) (1.0F * layoutParams.width / owner.activity.posterBitmap.getWidth() * owner.activity.posterBitmap.getHeight());
                zzxPosterImg.setLayoutParams(layoutParams);

                zzxPosterImg.setImageBitmap(owner.activity.posterBitmap);
                zzxTvTitle.setText(owner.activity.shareInfo.getShareImageInfo().productTitle);
                zzxQrCodeImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                zzxQrCodeImg.setBackgroundColor(Color.WHITE);
                int si = owner.activity.dp(260);
                int qrBorder = owner.activity.dp(2);
                zzxQrCodeImg.setPadding(qrBorder, qrBorder, qrBorder, qrBorder);
                final Bitmap bitmapQR = ShareUtil.createQRCode(qrContent, si);
                zzxQrCodeImg.setImageBitmap(bitmapQR);

                zzxTopicImg.setImageBitmap(owner.activity.logoBitmap);

                ((TextView) zzxView.findViewById(R.id.tv_zzx_qrcode_tips_title)).setText(owner.activity.getString(R.string.jdsharesdk_JDShareLearnMoreFromJDAppPre));
                ((TextView) zzxView.findViewById(R.id.tv_zzx_qrcode_tips_content)).setText(String.format(owner.activity.getString(R.string.jdsharesdk_JDShareLearnMoreFromJDApp), AppInfoUtils.getAppName()));
                finalView = zzxView;

            } catch (Throwable throwable) {
                finalView = null;
                // Any failure while filling the layout gives a null view and so the failure toast.
                // When OKLog.D is set, the error is rethrown instead so it surfaces.
                if (OKLog.D) {
                    throw new RuntimeException(throwable);
                }
            }
        } else if (owner.activity.shareInfo.getShareImageInfo().imageShareType == 4) {
            // 截图海报
            final boolean lastGeneratedQRCode = TextUtils.equals(qrContent, owner.qrContent);
            View contentView = null;
            try {
                contentView = LayoutInflater.from(owner.activity).inflate(R.layout.jdsharesdk_layout_screenshot_poster, null);
                ImageView ivPoster = contentView.findViewById(R.id.iv_screenshot_poster);
                LinearLayout llQR = contentView.findViewById(R.id.ll_screenshot_qr);
                ImageView ivQR = contentView.findViewById(R.id.iv_screenshot_qr);
                TextView tvTip = contentView.findViewById(R.id.tv_screenshot_qr);

                // The cast needs the QR row's parent to be a RelativeLayout. If the XML gave the
                // row no params, new ones are made with 5dp top and bottom margins.
                RelativeLayout.LayoutParams foot = (RelativeLayout.LayoutParams) llQR.getLayoutParams();

                if (foot == null) {
                    foot = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    foot.topMargin = owner.activity.dp(5);
                    foot.bottomMargin = owner.activity.dp(5);
                }

                if (!lastGeneratedQRCode) {
                    // 二维码内容不一致时，对齐海报底部
                    foot.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_screenshot_poster);
                } else {
                    // When the payloads match, the QR row is stacked under the poster instead of
                    // overlapping its bottom.
                    foot.addRule(RelativeLayout.BELOW, R.id.iv_screenshot_poster);
                }
                llQR.setLayoutParams(foot);

                int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int height;
                // Measures the whole inflated layout once; its measured width then becomes the
                // poster's width.
                contentView.measure(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                width = contentView.getMeasuredWidth();

                final Bitmap posterBitmap = owner.activity.posterBitmap;
                // With a null poster the resize is skipped, and the image view is simply cleared
                // by setImageBitmap(null).
                if (posterBitmap != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPoster.getLayoutParams();
                    layoutParams.width = width;
                    // Uses the same aspect formula as type 3: a measured width of 1000 and a
                    // 750x1334 bitmap give 1778.
                    height = (int) (1.0F * layoutParams.width / posterBitmap.getWidth() * posterBitmap.getHeight());
                    layoutParams.height = height;
                    ivPoster.setLayoutParams(layoutParams);
                }
                ivPoster.setImageBitmap(posterBitmap);


                // Uses the size-less createQRCode overload, so the bitmap size comes from
                // ShareUtil's default.
                final Bitmap bitmapQR = ShareUtil.createQRCode(qrContent);
                ivQR.setImageBitmap(bitmapQR);

            } catch (Throwable throwable) {
                // Failures here give a null view silently; unlike type 3 there is no debug
                // rethrow.
                contentView = null;
            }
            // Runs after the try block, so screenshotBitmap is set to the poster even when
            // building the layout failed.
            owner.activity.screenshotBitmap = owner.activity.posterBitmap;
            finalView = contentView;
        } else {
            // Default layout: a screen-wide white vertical column holding header, poster, optional
            // texts, QR code and two tip lines, in that order.
            LinearLayout posterView = new LinearLayout(owner.activity.context);
            if (owner.activity.foldScreenSizer == null) {
                owner.activity.foldScreenSizer = new FoldScreenSizer(owner.activity.context);
            }
            int sWidth = owner.activity.foldScreenSizer.getScreenWidth();
            posterView.setLayoutParams(new ViewGroup.LayoutParams(sWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            posterView.setOrientation(LinearLayout.VERTICAL);
            posterView.setBackgroundColor(Color.WHITE);
            // topbar
            RelativeLayout layoutHeader = new RelativeLayout(owner.activity.context);
            // The header is 144dp tall. Its padding leaves a 54dp-high band for the logos and
            // slogan.
            layoutHeader.setLayoutParams(new LinearLayout.LayoutParams(sWidth, owner.activity.dp(144)));
            layoutHeader.setPadding(owner.activity.dp(40), owner.activity.dp(50), owner.activity.dp(40), owner.activity.dp(40));
            posterView.addView(layoutHeader);

            // logo
            ImageView imageQRLogo = new ImageView(owner.activity.context);
            imageQRLogo.setId(R.id.jdsharesdk_img_1);
            layoutHeader.addView(imageQRLogo);

            // A logo narrower than 4.26:1 gets the short built-in logo, a dot and the logo itself.
            // For example, 300x100 gives 3.0, so it takes this path. A null or wider logo gets
            // only the long built-in logo.
            if (owner.activity.logoBitmap != null && 1.0f * owner.activity.logoBitmap.getWidth() / owner.activity.logoBitmap.getHeight() < 426.0 / 100.0) {
                int size = owner.activity.dp(146);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, owner.activity.dp(54));
                imageQRLogo.setLayoutParams(lp);
                imageQRLogo.setImageDrawable(ContextCompat.getDrawable(owner.activity.context, R.drawable.share_qr_logo_short));
                // 点
                TextView point = new TextView(owner.activity.context);
                point.setId(R.id.jdsharesdk_text1);
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(owner.activity.dp(10), owner.activity.dp(10));
                lp1.leftMargin = owner.activity.dp(14);
                lp1.rightMargin = owner.activity.dp(14);
                lp1.topMargin = owner.activity.dp(22);
                // The dot is placed right of the built-in logo by id, which is why the logo and
                // dot ids are set before they are added.
                lp1.addRule(RelativeLayout.RIGHT_OF, R.id.jdsharesdk_img_1);
                point.setLayoutParams(lp1);
                point.setBackgroundResource(R.drawable.jdshare_button_b_02);
                layoutHeader.addView(point);
                // logo2
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(owner.activity.dp(54) * owner.activity.logoBitmap.getWidth() / owner.activity.logoBitmap.getHeight(), owner.activity.dp(54));
                lp2.addRule(RelativeLayout.RIGHT_OF, R.id.jdsharesdk_text1);
                ImageView imageLogo = new ImageView(owner.activity.context);
                imageLogo.setLayoutParams(lp2);
                imageLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageLogo.setImageBitmap(owner.activity.logoBitmap);
                layoutHeader.addView(imageLogo);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(owner.activity.dp(290), owner.activity.dp(54));
                imageQRLogo.setLayoutParams(lp);
                imageQRLogo.setImageDrawable(ContextCompat.getDrawable(owner.activity.context, R.drawable.share_qr_logo_long));
            }
            if (!TextUtils.isEmpty(owner.activity.shareInfo.getShareImageInfo().slogan)) {
                // slogan
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, owner.activity.dp(42));
                // In this rule's form, a non-zero value such as 1 means true, so the slogan is
                // pinned to the header's right edge.
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                lp2.topMargin = owner.activity.dp(12);
                TextView textSlogan = new TextView(owner.activity.context);
                textSlogan.setLayoutParams(lp2);
                textSlogan.setSingleLine(true);
                textSlogan.setMaxWidth(owner.activity.dp(200));
                textSlogan.setText(owner.activity.shareInfo.getShareImageInfo().slogan);
                // The pixel unit comes from dp(28), so the text scales with density but not with
                // the user's font scale. The title, description and tip lines do the same.
                textSlogan.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.activity.dp(28));
                textSlogan.setTextColor(Color.BLACK);
                textSlogan.setGravity(Gravity.CENTER_VERTICAL);
                textSlogan.setBackgroundResource(R.drawable.share_qr_slogan_bg);
                textSlogan.setPadding(owner.activity.dp(23), 0, owner.activity.dp(10), 0);
                layoutHeader.addView(textSlogan);
            }

            // poster
            ImageView imagePoster = new ImageView(owner.activity.context);
            // This branch has no null check, so posterBitmap must already be set here. The height
            // keeps the bitmap's aspect ratio at screen width.
            int height = sWidth * owner.activity.posterBitmap.getHeight() / owner.activity.posterBitmap.getWidth();
            imagePoster.setLayoutParams(new LinearLayout.LayoutParams(sWidth, height));
            imagePoster.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imagePoster.setImageBitmap(owner.activity.posterBitmap);
            posterView.addView(imagePoster);

            // title
            if (!TextUtils.isEmpty(owner.activity.shareInfo.getShareImageInfo().productTitle)) {
                TextView textViewTitle = new TextView(owner.activity.context);
                textViewTitle.setLayoutParams(new LinearLayout.LayoutParams(sWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                textViewTitle.setText(owner.activity.shareInfo.getShareImageInfo().productTitle);
                textViewTitle.setPadding(owner.activity.dp(40), owner.activity.dp(20), owner.activity.dp(40), 0);
                textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.activity.dp(32));
                textViewTitle.setTextColor(Color.BLACK);
                textViewTitle.setLineSpacing(0, 1.3f);
                textViewTitle.setMaxLines(5);
                textViewTitle.setEllipsize(TextUtils.TruncateAt.END);
                posterView.addView(textViewTitle);
            }
            // desc
            if (!TextUtils.isEmpty(owner.activity.shareInfo.getShareImageInfo().productDesc)) {
                TextView textDesc = new TextView(owner.activity.context);
                textDesc.setLayoutParams(new LinearLayout.LayoutParams(sWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                textDesc.setText(owner.activity.shareInfo.getShareImageInfo().productDesc);
                textDesc.setPadding(owner.activity.dp(40), owner.activity.dp(20), owner.activity.dp(40), 0);
                textDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.activity.dp(30));
                textDesc.setTextColor(Color.parseColor("#9F9F9F"));
                textDesc.setLineSpacing(0, 1.3f);
                textDesc.setMaxLines(10);
                textDesc.setEllipsize(TextUtils.TruncateAt.END);
                posterView.addView(textDesc);
            }

            // qr image
            LinearLayout.LayoutParams lpPosterQR = new LinearLayout.LayoutParams(owner.activity.dp(256), owner.activity.dp(256));
            lpPosterQR.topMargin = owner.activity.dp(12);
            lpPosterQR.bottomMargin = owner.activity.dp(6);
            lpPosterQR.gravity = Gravity.CENTER;
            // Created at the default size and fitted into a fixed 256dp square centred in the
            // column.
            final Bitmap mPosterBitmapQR = ShareUtil.createQRCode(qrContent);
            ImageView imagePosterQR = new ImageView(owner.activity.context);
            imagePosterQR.setLayoutParams(lpPosterQR);
            imagePosterQR.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imagePosterQR.setImageBitmap(mPosterBitmapQR);
            posterView.addView(imagePosterQR);

            // One params object is shared by both tip lines. This is fine because neither view
            // changes it.
            LinearLayout.LayoutParams lpPosterFY = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpPosterFY.gravity = Gravity.CENTER;
            TextView fyTitle = new TextView(owner.activity.context);
            fyTitle.setLayoutParams(lpPosterFY);
            fyTitle.setText(owner.activity.getString(R.string.jdsharesdk_JDShareLongPressQRCode));
            fyTitle.setPadding(0, owner.activity.dp(5), 0, 0);
            fyTitle.setGravity(Gravity.CENTER);
            fyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.activity.dp(26));
            fyTitle.setTextColor(Color.parseColor("#9F9F9F"));
            posterView.addView(fyTitle);

            TextView fyDesc = new TextView(owner.activity.context);
            fyDesc.setLayoutParams(lpPosterFY);
            // Joins the two tip strings with a comma before formatting, so the app name fills the
            // placeholder carried by the combined string.
            fyDesc.setText(String.format(owner.activity.getString(R.string.jdsharesdk_JDShareLearnMoreFromJDAppPre) + ',' + owner.activity.getString(R.string.jdsharesdk_JDShareLearnMoreFromJDApp), AppInfoUtils.getAppName()));
            // The 50dp bottom padding on the last line is the column's bottom margin.
            fyDesc.setPadding(0, owner.activity.dp(5), 0, owner.activity.dp(50));
            fyDesc.setGravity(Gravity.CENTER);
            fyDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.activity.dp(26));
            fyDesc.setTextColor(Color.parseColor("#9F9F9F"));
            posterView.addView(fyDesc);
            finalView = posterView;
        }

        // prepareView must return true for a non-null view before sharing. A null view from any
        // branch, or a false result, takes the failure path.
        if (finalView != null && ShareActivity.prepareView(owner.activity, finalView)) {
            // 分享图片
            owner.activity.shareImage();
        } else {
            // The failure toast is shown 1500 ms later, and the activity is then finished.
            owner.activity.runDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.shortToast(owner.activity, R.string.jdsharesdk_JDShareGeneratingImageFailed);
                    owner.activity.finish();
                }
            }, 1500L);
        }
    }

}
