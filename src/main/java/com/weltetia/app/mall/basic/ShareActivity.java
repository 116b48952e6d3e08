package com.weltetia.app.mall.basic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.common.ChannelNameHelper;
import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.utils.ShareUtil;
import com.weltetia.jdshare.sdk.ShareConfig;
import com.weltetia.jdshare.sdk.Interface.entity.ShareInfoImpl;
import com.weltetia.jdshare.sdk.cell.BitmapLoadCallback;
import com.weltetia.jdshare.sdk.cell.CommonPanelView;
import com.weltetia.jdshare.sdk.cell.GiftPanelView;
import com.weltetia.jdshare.sdk.cell.THuPanelView;
import com.weltetia.jdshare.sdk.entity.ChannelItemNew;
import com.weltetia.jdshare.sdk.entity.PanelModel;
import com.weltetia.sdk.jdshare.entity.ShareGiftModel;
import com.weltetia.jdshare.sdk.entity.ShareResult;
import com.weltetia.sdk.jdshare.IShare;

import org.json.JSONObject;

import java.io.Serializable;

import share.listener.SharePanelClickListener;
import share.ui.FoldScreenSizer;

/**
 * The share screen. It takes the {@link ShareInfo} of the "shareInfo" extra, lets the panels and
 * listeners pick a channel, and shares the link or the generated poster image through the system
 * share sheet. The outcome is returned as the activity result ("shareResult", "sharedChannel").
 */
public class ShareActivity extends FragmentActivity implements IShare {
    public static final String EXTRA_SHARE_INFO = "shareInfo";
    public static final String EXTRA_PANEL_STYLE = "panelStyle";
    public static final String EXTRA_SHARE_MODE = "shareMode";
    public static final String EXTRA_SHARE_ENTRY = "shareEntry";
    /** Clicks closer together than this (ms) are dropped. */
    private static final long CLICK_INTERVAL = 500;
    private static final int RESULT_SHARED = 1;
    private static final int RESULT_FAILED = 3;

    /** How the current screen shares: 0 link, 1 image. */
    public static int shareMode;
    /** Set once a share screen has been created in this process. */
    public static int initMarker;

    public ShareInfo shareInfo;
    /** The share info the analytics parameters are built from (same object as shareInfo). */
    public ShareInfo eventParams;
    public final ShareData shareData = new ShareData();
    public final ShareMessage shareMessage = new ShareMessage();
    public final ShareResult shareResult = new ShareResult();
    /** Where the share was opened from (page id), for analytics. */
    public String shareEntry;
    public Activity context;
    public Activity hostActivity;
    public Activity shareContext;
    public View rootView;
    public String panelStyle;
    public String channelName;
    public String shareChannel;
    public Bitmap posterBitmap;
    public Bitmap logoBitmap;
    public Bitmap iconBitmap;
    public Bitmap secondaryBitmap;
    public Bitmap screenshotBitmap;
    public FoldScreenSizer foldScreenSizer;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Gives up on a slow image: shows the failure and closes. */
    public Runnable timeoutRunnable;
    /** Runs once the share thumbnail has loaded. */
    public Runnable pendingShareAction;
    /** Shows the share's direct image (ShareInfo's main params) in the panel; null while the panel has no view for it. */
    public BitmapLoadCallback bitmapLoadCallback;
    public long clickTime;
    public long lastJumpTime;
    public long finishTime;
    public boolean keyShareDialogShown;
    public boolean copyOnlyForWeChat;
    public boolean imageShareHandled;
    private Bitmap shareImage;
    private boolean qrShareWaiting;
    private boolean resultDelivered;

    /** Data the panels show, as sent by the server or built on the device. */
    public static class ShareData {
        public ShareInfo shareInfo;
        public boolean isServerData;
        public boolean hasBanner;
        public JSONObject keyShareJson;
        public String tHuUrl;
        public byte[] thumbData;
    }

    /** The message handed to a share channel. */
    public static class ShareMessage {
        public byte[] thumbData;
    }

    /** One poster build for the activity; qrContent is the text of its QR code. */
    public static class ShareTask {
        public final ShareActivity activity;
        public final String qrContent;

        public ShareTask(ShareActivity activity, String qrContent) {
            this.activity = activity;
            this.qrContent = qrContent;
        }
    }

    /** Told the encoded thumbnail of the shared page, or null when it could not be loaded. */
    public interface NetBitmapCallback {
        void onBitmapLoaded(byte[] thumbData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMarker = 1;
        context = this;
        hostActivity = this;
        shareContext = this;
        Intent intent = getIntent();
        Serializable info = intent.getSerializableExtra(EXTRA_SHARE_INFO);
        if (!(info instanceof ShareInfo)) {
            finish();
            return;
        }
        shareInfo = (ShareInfo) info;
        eventParams = shareInfo;
        shareData.shareInfo = shareInfo;
        shareMode = intent.getIntExtra(EXTRA_SHARE_MODE, 0);
        shareEntry = intent.getStringExtra(EXTRA_SHARE_ENTRY);
        panelStyle = intent.getStringExtra(EXTRA_PANEL_STYLE);
        if (TextUtils.isEmpty(panelStyle)) {
            panelStyle = "panel_common_style";
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(v -> finish());
        rootView = root;
        setContentView(root);
        showPanel(root);
        timeoutRunnable = () -> {
            shareResult.shareResult = RESULT_FAILED;
            deliverShareResult();
            finish();
        };
    }

    /**
     * Shows the panel of panelStyle (common, gift or thu) with the channels of the share info
     * ("channel": channel keys separated by commas); a picked channel goes to
     * {@link SharePanelClickListener}.
     */
    private void showPanel(FrameLayout root) {
        PanelModel model = new PanelModel();
        model.shareInfo = shareInfo;
        model.hasBanner = shareData.hasBanner;
        String channels = shareInfo.getChannels();
        if (!TextUtils.isEmpty(channels)) {
            for (String name : channels.split(",")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    ChannelItemNew item = new ChannelItemNew();
                    item.channelName = name.trim();
                    item.channelText = ChannelNameHelper.getChannelName(item.channelName);
                    model.channelList.allChannels.add(item);
                }
            }
        }
        final SharePanelClickListener listener = new SharePanelClickListener(this);
        View panel;
        if ("panel_gift_style".equals(panelStyle)) {
            GiftPanelView gift = new GiftPanelView(this);
            gift.setClickListener(new GiftPanelView.OnClickListener() {
                @Override
                public void onGiftClick(ShareGiftModel giftModel) {
                    // the gift's lottery is the server's: nothing to share here
                }

                @Override
                public void onItemClick(ShareInfoImpl item) {
                    listener.onItemClick(item);
                }

                @Override
                public void onClose() {
                    listener.onClose();
                }
            });
            gift.bindData(model);
            panel = gift;
        } else if ("panel_thu_style".equals(panelStyle)) {
            THuPanelView tHu = new THuPanelView(this);
            tHu.setClickListener(new THuPanelView.OnClickListener() {
                @Override
                public void onChannelClick(ShareInfoImpl item) {
                    listener.onItemClick(item);
                }

                @Override
                public void onCloseClick() {
                    listener.onClose();
                }
            });
            tHu.bindData(model);
            panel = tHu;
        } else {
            CommonPanelView common = new CommonPanelView(this);
            common.model = model;
            common.setClickListener(listener);
            CommonPanelView.bindPanel(common, model);
            panel = common;
        }
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
    }

    /** False while the screen is closing or within 500 ms of the last accepted click. */
    public static boolean isClickable(ShareActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - activity.clickTime < CLICK_INTERVAL) {
            return false;
        }
        activity.clickTime = now;
        return true;
    }

    /** Runs and clears the action waiting for the thumbnail. */
    public static void runPendingAction(ShareActivity activity) {
        Runnable action = activity.pendingShareAction;
        activity.pendingShareAction = null;
        if (action != null) {
            action.run();
        }
    }

    /**
     * Lays the poster view out at screen width and draws it into the image to share; false when
     * it has no size or cannot be drawn.
     */
    public static boolean prepareView(ShareActivity activity, View view) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
            return false;
        }
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            activity.shareImage = bitmap;
            return true;
        } catch (OutOfMemoryError e) {
            return false;
        }
    }

    public int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dpToPx(int dp) {
        return dp(dp);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void runDelayed(Runnable runnable, int delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /** Reports the click of a channel: event prefix plus channel, the shared URL and the click state. */
    public void sendClickData(String eventPrefix, String url, String state, ShareInfoImpl item) {
        ShareConfig.getMtaImpl().sendClickDataWithExt(this, eventPrefix + (channelName == null ? "" : channelName),
                url, "", "", "ShareActivity", state, shareEntry, "", null);
    }

    /** Shares through the chosen channel item. */
    public void shareToChannel(ShareInfoImpl item) {
        if (item instanceof ChannelItemNew) {
            channelName = ((ChannelItemNew) item).channelName;
        }
        shareChannel = channelName;
        if (ShareUtil.shareClickCallbackListener != null) {
            ShareUtil.shareClickCallbackListener.onClick(channelName);
        }
        if (shareMode == 1 && (shareImage != null || posterBitmap != null)) {
            shareImage();
        } else {
            startShare();
        }
    }

    /** The QR-code channel: the poster (with its QR code) is shared as an image. */
    public void shareQrCode() {
        shareChannel = channelName;
        handleQrCodeShare();
    }

    public void handleQrCodeShare() {
        if (isShareImageReady()) {
            generateShareImage();
            shareImage();
        } else {
            qrShareWaiting = true;
            handler.postDelayed(timeoutRunnable, 10000);
        }
    }

    /** The poster has loaded: the QR share can go on if it was waiting. */
    public void onPosterImageLoaded() {
        if (qrShareWaiting && !imageShareHandled && isShareImageReady()) {
            imageShareHandled = true;
            handler.removeCallbacks(timeoutRunnable);
            generateShareImage();
            shareImage();
        }
    }

    public void onShareImageLoaded() {
        handler.removeCallbacks(timeoutRunnable);
    }

    public void onThumbLoadFailed() {
        shareMessage.thumbData = null;
        runPendingAction(this);
    }

    public boolean isShareImageReady() {
        return posterBitmap != null || screenshotBitmap != null;
    }

    /** Uses the poster (or the screenshot) as the image to share unless a view was already drawn. */
    public void generateShareImage() {
        if (shareImage == null) {
            shareImage = posterBitmap != null ? posterBitmap : screenshotBitmap;
        }
    }

    /** Shares the link (title and URL) through the system share sheet. */
    public void startShare() {
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.getUrl())) {
            shareResult.shareResult = RESULT_FAILED;
            deliverShareResult();
            finish();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, shareInfo.getUrl());
        launch(send);
    }

    /** Saves the generated image to the gallery and shares it through the system share sheet. */
    public void shareImage() {
        generateShareImage();
        if (shareImage == null) {
            shareResult.shareResult = RESULT_FAILED;
            deliverShareResult();
            finish();
            return;
        }
        String saved = null;
        try {
            saved = MediaStore.Images.Media.insertImage(getContentResolver(), shareImage, "share_" + System.currentTimeMillis(), null);
        } catch (Exception ignored) {
            // no storage: reported below
        }
        if (saved == null) {
            shareResult.shareResult = RESULT_FAILED;
            deliverShareResult();
            finish();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        launch(send);
    }

    private void launch(Intent send) {
        try {
            startActivity(Intent.createChooser(send, null));
            lastJumpTime = System.currentTimeMillis();
            shareResult.shareResult = RESULT_SHARED;
            shareResult.sharedChannel = shareChannel;
        } catch (Exception e) {
            shareResult.shareResult = RESULT_FAILED;
        }
        deliverShareResult();
        finish();
    }

    /** Hands the result to the caller and to the share's listener; only the first call counts. */
    public void deliverShareResult() {
        if (resultDelivered) {
            return;
        }
        resultDelivered = true;
        Intent data = new Intent();
        data.putExtra("shareResult", shareResult.shareResult);
        data.putExtra("sharedChannel", shareResult.sharedChannel);
        boolean shared = shareResult.shareResult == RESULT_SHARED || shareResult.shareResult == 11;
        setResult(shared ? RESULT_OK : RESULT_CANCELED, data);
        ShareUtil.CallbackListener listener = ShareUtil.shareCallbackListener;
        ShareUtil.shareCallbackListener = null;
        ShareUtil.shareClickCallbackListener = null;
        if (listener == null) {
            return;
        }
        if (shared) {
            listener.onComplete(shareResult.sharedChannel);
        } else if (shareResult.shareResult == RESULT_FAILED) {
            listener.onError("share failed");
        } else {
            listener.onCancel();
        }
    }

    public void handleShareResult() {
        finishTime = System.currentTimeMillis();
        deliverShareResult();
    }

    public void notifyShareResult() {
        deliverShareResult();
    }

    /** A channel's SDK reports how its share ended: the result code and the channel. */
    @Override
    public void a(int result, String channel) {
        shareResult.shareResult = result;
        shareResult.sharedChannel = channel;
        deliverShareResult();
    }

    @Override
    public void finish() {
        deliverShareResult();
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }
}
