package com.weltetia.jdshare.sdk.cell.fitfold;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.jdshare.sdk.cell.FriendChannelDecoration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * How a share panel is laid out on one kind of screen (phone or foldable/tablet): its cancel row,
 * divider, corners, channel spacing, side padding and its place in the screen.
 */
public interface IUIHelper {

    void addCancel(LinearLayout container, Function0<Unit> clickCall);

    void addDiv(LinearLayout container);

    float[] getBgCornerRadii();

    FriendChannelDecoration getItemDecoration();

    int getPadding();

    RelativeLayout.LayoutParams getPanelLayoutParams();
}
