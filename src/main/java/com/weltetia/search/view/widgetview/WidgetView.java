/*
 * A plain View whose layout and look come from a WidgetLayoutItem passed in through the
 * WidgetObjectView interface. updateElementViewLayoutItem forwards to setLayoutItem, which stores
 * the item and has WidgetViewFactory apply the common layout parameters and then the common UI
 * parameters. refreshDarkMode later reapplies only the UI parameters from that stored item, so it
 * does nothing until a non-null item has been set.
 */
package com.weltetia.search.view.widgetview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import bridge.NetworkParamsBridge;

/**
 * 配置化组件，抽象的基础View.
 */
public class WidgetView extends View implements WidgetObjectView {

    private WidgetLayoutItem layoutItem;

    public WidgetView(Context context) {
        super(context);
    }

    public WidgetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WidgetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View getCurrentView() {
        return this;
    }

    @Override
    public final float getCurrentWidth() {
        return NetworkParamsBridge.getViewWidth(this);
    }

    @Override
    public void updateElementViewLayoutItem(WidgetLayoutItem layoutItem) {
        setLayoutItem(layoutItem);
    }

    public void setLayoutItem(WidgetLayoutItem layoutItem1) {
        // A null item is ignored, so the previously stored item and the parameters already applied
        // stay in place.
        if (layoutItem1 == null) return;
        layoutItem = layoutItem1;
        WidgetViewFactory.setCommonLayoutParams(this, layoutItem);
        WidgetViewFactory.setCommonUiParams(this, layoutItem);
    }

    @Override
    public void refreshDarkMode(){
        if(layoutItem==null) return;
        WidgetViewFactory.setCommonUiParams(this, layoutItem);
    }
}
