/*
 * Handles taps on the rows of a JDMenuWindow list. It reports the tap to the event collector and
 * looks up the tapped item in the window's adapter. Navigator menu items are routed by type to the
 * matching WebViewNaviListener callback, and then the window closes. The listener is reached
 * through the click handler's NavigatorHolder, whose click listener must be a
 * WebNaviBinder.NaviCallback.
 */
package com.weltetia.common.widget;

import android.view.View;
import android.widget.AdapterView;

import com.weltetia.common.web.uilistener.WebViewNaviListener;
import com.weltetia.tracker.EventCollector;

import org.json.JSONObject;

import webnavi.WebNaviBinder;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {

    public final JDMenuWindow menuWindow;

    public MenuItemClickListener(JDMenuWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs before any check, so every tap is recorded even when no click handler is set.
        EventCollector.onViewPreClickedStatic(view);
        JDMenuWindow menuWindow = this.menuWindow;
        // Without a click handler nothing is dispatched and the window stays open.
        if (menuWindow.menuClickHandler != null) {
            // position indexes the adapter's items list directly, so it must be within that list's
            // range.
            Object menuItem = menuWindow.menuAdapter.items.get(position);
            if (menuItem instanceof JDMenuWindow.ISubMenu) {
                MenuClickHandler handler = menuWindow.menuClickHandler;
                JDMenuWindow.ISubMenu subMenu = (JDMenuWindow.ISubMenu) menuItem;
                // Sub-menu entries of any other class get no callback but still close the window.
                if (subMenu instanceof NavigatorHolder.NaviMenuItem) {
                    NavigatorHolder.NaviMenuItem naviItem = (NavigatorHolder.NaviMenuItem) subMenu;
                    String type = naviItem.type;
                    NavigatorHolder holder = handler.navigatorHolder;
                    WebViewNaviListener naviListener;
                    // type must be non-null, because switching on a null String throws. Unknown
                    // types fall to default and only close the window.
                    switch (type) {
                        case "custom":
                            naviListener = getNaviListener(holder);
                            if (naviListener != null) {
                                // Besides addhome, this is the only case that passes item data,
                                // here customParam.
                                naviListener.onClickPopCustom(naviItem.customParam);
                            }
                            break;
                        case "addhome":
                            naviListener = getNaviListener(holder);
                            if (naviListener != null) {
                                JSONObject addHomeData = naviItem.addHomeData;
                                naviListener.onClickAddHome(addHomeData);
                            }
                            break;
                        case "search":
                            naviListener = getNaviListener(holder);
                            if (naviListener != null) {
                                naviListener.onClickPopSearch();
                            }
                            break;
                        case "homepage":
                            naviListener = getNaviListener(holder);
                            if (naviListener != null) {
                                naviListener.onClickPopHome();
                            }
                            break;
                        case "feedback":
                            naviListener = getNaviListener(holder);
                            if (naviListener != null) {
                                naviListener.onClickPopFeedback();
                            }
                            break;
                        case "share":
                            naviListener = getNaviListener(holder);
                            if (naviListener != null) {
                                naviListener.onClickPopShare();
                            }
                            break;
                        case "message":
                            naviListener = getNaviListener(holder);
                            if (naviListener != null) {
                                naviListener.onClickPopMsg();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Reached for every item once a click handler exists, whether or not a callback ran.
            menuWindow.dismiss();
        }
    }

    // Resolves the web page's navigation listener behind the holder's click listener, if any.
    private static WebViewNaviListener getNaviListener(NavigatorHolder holder) {
        CommonNavigator.OnNaviClickListener clickListener = holder.naviClickListener;
        if (clickListener == null) {
            return null;
        }
        // The cast throws ClassCastException if the holder's listener is not a
        // WebNaviBinder.NaviCallback. The listener returned may itself be null, which each case
        // above checks.
        return ((WebNaviBinder.NaviCallback) clickListener).host.naviListener;
    }
}
