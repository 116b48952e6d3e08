/*
 * Shows a centered text tip over a ShareActivity's decor view and turns failures into a finished
 * share. state starts at -1, becomes 1 once the tip is added and 2 after an error. show checks the
 * content, the duration and the decor view, and each failure goes through onError. With a callback
 * set, onError records the finish time, writes result 12 and the callback's channel into the
 * activity's share result, delivers it and finishes the activity. show ends by posting dismissTask
 * on the shared handler after duration milliseconds.
 */
package com.weltetia.jdshare.sdk.cell;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.utils.StringUtil;
import com.weltetia.jdshare.R;
import com.weltetia.jdshare.sdk.ShareConfig;
import com.weltetia.jdshare.sdk.entity.ShareResult;

import share.listener.ShareTipsCallback;

/**
 * 分享Activity本地Tips展示
 */
public final class JDShareLocalTips {

    public interface JDShareLocalTipsCB {
    }

    // 分享Activity
    public final ShareActivity activity;

    // Tips的View
    public View tipView;

    // 状态
    public int state;
    private static final int STATE_TIP_SHOWN = 1;
    private static final int STATE_TIP_ERROR = 2;

    // 内部实例
    public final androidx.window.area.b_2 dismissTask = new androidx.window.area.b_2(this, 3);

    // Tips Error回调
    public ShareTipsCallback callback;

    /**
     * 构造函数
     */
    public JDShareLocalTips(ShareActivity activity) {
        this.activity = activity;
        this.state = -1;
    }

    /**
     * 是否已离开初始和展示状态（如出错）
     */
    public final boolean isActive() {
        // True only when state is neither -1 nor 1, which here means after an error; from the
        // shown state an error still proceeds.
        return this.state != STATE_TIP_SHOWN && this.state != -1;
    }

    /**
     * 处理错误
     *
     * @param errCode 错误码
     * @param extra   额外信息
     */
    public final void onError(int errCode, String extra) {
        // A second error is ignored, so onError delivers the result and finishes the activity at
        // most once.
        if (isActive()) {
            return;
        }
        this.state = STATE_TIP_ERROR;
        if (callback != null) {
            long time = System.currentTimeMillis();
            callback.activity.finishTime = time;
            // 分享结果
            ShareResult shareResult = callback.activity.shareResult;
            shareResult.shareResult = 12;
            shareResult.sharedChannel = callback.activity.shareChannel;
            callback.activity.deliverShareResult();
            callback.activity.finish();
        }
    }

    /**
     * 展示Tips，并设置结束回调
     *
     * @param content  展示的文案
     * @param duration 展示时长
     * @param callback 分享结果回调
     */
    public final void show(String content, int duration, final ShareTipsCallback callback) {
        // Stored before validation so the failures below can reach the activity through onError.
        this.callback = callback;
        if (StringUtil.isEmpty(content)) {
            onError(-1, "content is null");
            return;
        }
        // Zero or negative is rejected before anything is inflated; for example, 0 ends in
        // onError.
        if (duration <= 0) {
            onError(-1, "duration is invalid");
            return;
        }
        ViewGroup decorView = null;
        if (activity != null && activity.getWindow() != null) {
            View view = activity.getWindow().getDecorView();
            if (view instanceof ViewGroup) {
                decorView = (ViewGroup) view;
            }
        }
        if (decorView == null) {
            onError(-1, "decorView is null");
            return;
        }
        tipView = LayoutInflater.from(activity).inflate(R.layout.jdsharesdk_local_tips, decorView, false);
        TextView textView = (TextView) tipView.findViewById(R.id.tv_jdshare_local_tips);
        textView.setText(content);
        if (tipView == null) {
            onError(-1000, "tipView is null");
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            decorView.addView(tipView, lp);
            // Keeps an error state from being overwritten by the shown state.
            if (!isActive()) {
                state = STATE_TIP_SHOWN;
            }
        }
        // The delay is in milliseconds, counted from the end of show.
        ShareConfig.getHandler().postDelayed(dismissTask, duration);
    }
}
