/*
 * Shows one "not interested" pop-up at a time over a feed row, through a single shared instance.
 * Both public show methods reduce their inputs to a material and a position, then call show().
 * show() closes any open pop-up and builds a text view. Tapping it closes the window and asks the
 * listener to delete that material at that position. A dismiss listener set beforehand goes to the
 * next pop-up and is called and cleared when it closes.
 */
package com.weltetia.common.recommend;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.RecommendMaterialData;
import com.weltetia.common.recommend.entity.TnFloorInfo;
import com.weltetia.common.recommend.forlist.RecommendUtil;
import com.weltetia.sdk.utils.DPIUtil;

/**
 * The negative-feedback pop-up of the feed's rows, one at a time. A row whose config names a
 * feedback template floor gets the template pop-up, other rows the plain tip; both offer
 * "not interested", which asks the host to remove the row.
 */
public class RecommendFeedBackManger {
    /**
     * Every caller shares this instance, so popupWindow holds at most one open pop-up across
     * callers.
     */
    private static final RecommendFeedBackManger INSTANCE = new RecommendFeedBackManger();

    private PopupWindow popupWindow;
    /**
     * Set by the host before a show; the next pop-up captures it and clears it on closing, so it
     * fires at most once per setting.
     */
    private PopupWindow.OnDismissListener onDismissListener;

    public static RecommendFeedBackManger getInstance() {
        return INSTANCE;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /** True when the row's config has the feedback template floor its material names. */
    public boolean isShowNewTnPopupWindow(RecommendItem item, RecommendMaterialData.TnFloorMap tnFloorMap, RecommendUtil.OnRecommendClickedListener listener) {
        return item != null && tnFloorMap != null && tnFloorMap.feedbackTnFloorId != null
                && RecommendUtils.getTnFloorFromConifg(item.tsConfig, tnFloorMap.feedbackTnFloorId) != null;
    }

    /** The template pop-up for the row, with its data (the row, its config and position). */
    public void showNewTnTipPopupWindow(RecommendItem item, BaseActivity activity, TnFloorInfo floorInfo, JDJSONObject data, View anchorView,
                                        RecommendUtil.OnRecommendClickedListener listener, boolean fromLongPress) {
        // Falls back to -1 when data is null or has no "pos" key.
        int pos = data != null ? data.optInt("pos", -1) : -1;
        show(activity, anchorView, item != null ? item.recommendTemplate : null, pos, listener);
    }

    public void showTipPopupWindow(BaseActivity activity, View anchorView, RecommendMaterialData materialData, int pos,
                                   RecommendUtil.OnRecommendClickedListener listener, int type, RecommendItem item) {
        show(activity, anchorView, materialData, pos, listener);
    }

    private void show(BaseActivity activity, View anchorView, final RecommendMaterialData materialData, final int pos,
                      final RecommendUtil.OnRecommendClickedListener listener) {
        // Shows nothing for a finishing activity or without an anchor to place the pop-up on.
        if (activity == null || anchorView == null || activity.isFinishing()) {
            return;
        }
        // Closes any open pop-up first, so only one shows at a time.
        dismiss();
        TextView content = new TextView(activity);
        content.setText(R.string.recommend_feedback_not_interested);
        content.setTextColor(Color.parseColor("#FF1A1A1A"));
        content.setTextSize(14);
        content.setGravity(Gravity.CENTER);
        int padding = DPIUtil.dip2px(12);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.WHITE);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the pop-up before notifying, so it is gone before the host removes the
                // row.
                dismiss();
                if (listener != null) {
                    listener.onNoRecommendMaterialClick(materialData, pos, RecommendConstant.QUESTION_DELETE, null, null, null);
                }
            }
        });
        // The last argument makes the window focusable. Together with outside touches, a tap
        // outside closes it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Captures the window and the host's listener as they are now. The callback below clears
        // the fields only if they still hold these values, so a late dismissal of an older pop-up
        // cannot wipe a newer one.
        final PopupWindow window = popupWindow;
        final PopupWindow.OnDismissListener dismissListener = onDismissListener;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow == window) {
                    popupWindow = null;
                }
                if (onDismissListener == dismissListener) {
                    onDismissListener = null;
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        // Lifts the pop-up by half the anchor's height. For a 200 px anchor the offset is -100, so
        // the pop-up starts at the anchor's middle.
        popupWindow.showAsDropDown(anchorView, 0, -anchorView.getHeight() / 2);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the window was no longer showing.
        popupWindow = null;
    }
}
