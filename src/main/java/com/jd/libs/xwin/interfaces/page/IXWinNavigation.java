/*
 * Extends the basic bar with calls to size, restyle and reconfigure it, to show or hide right
 * buttons by position or by type, to take scroll distance, and to register the listener for its
 * clicks.
 */
package com.jd.libs.xwin.interfaces.page;

import android.content.Context;

import com.jd.libs.xwin.base.entity.NavigatorEntity;

/**
 * A navigation bar the XWin page drives fully: style, buttons, immersion and its event listener.
 */
public interface IXWinNavigation extends IXNavigation {

    int getDefaultNaviHeight();

    int getNaviHeight();

    /**
     * This and setNavigatorEntity below repeat IXNavigation's declarations with identical
     * signatures, so an implementer writes each of them once.
     */
    NavigatorEntity getNavigatorEntity();

    void setNavigatorEntity(NavigatorEntity entity);

    void hideRightButton(int position);

    void hideRightButton(String buttonType);

    void showRightButton(String buttonType, int position, Object data);

    void resetRightButtons();

    void notifyScrollDistance(int distance);

    void resetNavi(boolean keepCloseBtn);

    void setBackBtnVisibility(int visibility);

    void setCloseBtnVisibility(int visibility);

    void setBackground(String bgColor, String bgUrl);

    void setBackgroundAlpha(float alpha);

    void setNaviBackground(String url);

    void setNaviDarkMode(boolean enable);

    void setContext(Context context);

    void setIconStyle(int style);

    /**
     * This repeats IXNavigation's setImmersive with the same signature, so there is only one
     * method to implement.
     */
    boolean setImmersive(boolean immersive);

    void setSwitchImmersiveOpen(boolean enable);

    void setOnNavigatorEventListener(OnNavigationEventListener listener);

    void setTitleText(String text);

    void setTitleImageWidth(int width);

    void showTitleImage(String url, int width, String alt);

}
