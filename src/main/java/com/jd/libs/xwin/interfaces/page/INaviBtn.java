package com.jd.libs.xwin.interfaces.page;

import android.view.View;

import com.jd.libs.xwin.base.entity.ButtonNaviEntity;

/**
 * A button of an XWin page's navigation bar, found by its id.
 */
public interface INaviBtn {

    void setVisibility(int visibility);

    View getView();

    /** Shows the button as the JSON info describes it; null hides it. */
    void setInfo(String info);

    /** The color of the button's icon and text ("#RRGGBB"). */
    void setColor(String color);

    ButtonNaviEntity getButtonNaviEntity();
}
