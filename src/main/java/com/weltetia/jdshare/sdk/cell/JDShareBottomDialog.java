/*
 * Shows a feedback dialog pinned to the bottom of the screen. onCreate inflates the feedback
 * layout into a full-width, content-height window with a transparent background and a popup
 * animation, then lists four fixed feedback choices in a vertical RecyclerView. A
 * JDShareFeedbackAdapter renders the choices with nothing selected, while close, submit and item
 * selection are handled by separate listener classes that each receive this dialog. The public
 * context field, not the constructor's context, is used for inflation and strings, so it must be
 * assigned before the dialog is first shown.
 */
package com.weltetia.jdshare.sdk.cell;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.utils.JDSharedCommandUtils;
import com.weltetia.jdshare.R;
import com.weltetia.jdshare.sdk.entity.FeedbackItem;
import com.weltetia.sdk.jdshare.utils.ToolUtil;

import java.util.Arrays;
import java.util.List;

public final class JDShareBottomDialog extends Dialog {
    public View contentView;
    public Context context;
    public JDSharedCommandUtils.JDCommandInfo commandInfo;
    public ShareInfo shareInfo;
    public RecyclerView recyclerView;
    public TextView submitView;
    public ImageView closeView;
    public ShareListener shareListener;

    public JDShareBottomDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Must run before setContentView, because Android rejects requestFeature once content
            // has been added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Inflated without a parent, so the root's layout params are dropped and the window
            // size comes from setLayout below.
            contentView = LayoutInflater.from(context).inflate(R.layout.jdsharesdk_layout_feedback, null);
            setContentView(contentView);
            // 设置背景
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.jdsharesdk_key_popup_style);

            submitView = (TextView) contentView.findViewById(R.id.submit_feedback);
            closeView = (ImageView) contentView.findViewById(R.id.feedback_close);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view_feedback);

            // Sets the gap between feedback rows: 16 scaled by ToolUtil to the screen width,
            // stored on the decoration before it is attached.
            int spacing = ToolUtil.scaleToScreenWidth(16, context);
            SpacingItemDecoration itemDecoration = new SpacingItemDecoration();
            itemDecoration.spacing = spacing;
            recyclerView.addItemDecoration(itemDecoration);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            closeView.setOnClickListener(new CloseClickListener(this));
            submitView.setOnClickListener(new SubmitClickListener(this));
        }
        // The ids are not positions: the last choice sits at position 3 but carries id -1.
        List<FeedbackItem> itemList = Arrays.asList(
                new FeedbackItem(0, context.getString(R.string.jdsharesdk_JDShareCodeNotMatch)),
                new FeedbackItem(1, context.getString(R.string.jdsharesdk_JDShareNotCopyCodeAndroid)),
                new FeedbackItem(2, context.getString(R.string.jdsharesdk_JDShareCodeAlways)),
                new FeedbackItem(-1, context.getString(R.string.jdsharesdk_JDShareOther))
        );
        JDShareFeedbackAdapter adapter = new JDShareFeedbackAdapter();
        // -1 marks that no choice is selected yet.
        adapter.selectedPosition = -1;
        adapter.items = itemList;
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new FeedbackSelectListener(this);
    }

    public interface OnSubmitListener {
    }
}
