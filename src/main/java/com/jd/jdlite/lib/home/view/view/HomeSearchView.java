/*
 * Builds a grey box with rounded corners around one single-line hint TextView. It keeps the last
 * LiteSearchEntity passed to refresh and, on a tap, passes that entity's jump to
 * JumpUtil.execJump. The constructor calls refreshSelf, so the text size is set before any data
 * arrives.
 */
package com.jd.jdlite.lib.home.view.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.jdlite.lib.home.model.entity.LiteSearchEntity;
import com.weltetia.common.jump.JumpUtil;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;

/**
 * The search box on top of the home page: shows the hint word the page sends and, on a tap,
 * follows the box's jump.
 */
public class HomeSearchView extends FrameLayout implements View.OnClickListener {
    public final TextView hintView;
    private LiteSearchEntity entity;

    public HomeSearchView(Context context) {
        super(context);
        // The 19dp corner radius is converted to pixels for the current display; at density 3 that
        // is 57px.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F2F2F2"));
        bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, getResources().getDisplayMetrics()));
        setBackground(bg);
        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        hintView.setSingleLine(true);
        hintView.setEllipsize(TextUtils.TruncateAt.END);
        // 14dp of side padding, cut to an int, keeps the text off both edges; longer words end in
        // an ellipsis.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        hintView.setPadding(pad, 0, pad, 0);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setOnClickListener(this);
        refreshSelf();
    }

    /** Shows the page's search box data. */
    public void refresh(LiteSearchEntity data) {
        // entity is replaced even by null, which makes later taps do nothing, but the hint then
        // keeps the previous word.
        entity = data;
        if (data != null) {
            hintView.setText(data.searchWord);
        }
    }

    /** Re-applies the text size after an elder-mode change. */
    public void refreshSelf() {
        // 16sp when JDTalriTiaUtils.isTalriTia() is true, otherwise 14sp; the constructor calls
        // this too.
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, JDTalriTiaUtils.isTalriTia() ? 16 : 14);
    }

    @Override
    public void onClick(View v) {
        // Both the entity and its jump must be present, or the tap is ignored.
        if (entity != null && entity.jump != null) {
            JumpUtil.execJump(getContext(), entity.jump, 0);
        }
    }
}
