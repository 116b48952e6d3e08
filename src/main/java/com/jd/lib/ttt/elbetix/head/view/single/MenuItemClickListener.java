package com.jd.lib.ttt.elbetix.head.view.single;

import android.view.View;
import android.widget.AdapterView;

import com.weltetia.tracker.EventCollector;

/**
 * Taps on a row of the more popup: the window's sub-menu listener gets the tapped entry, then the
 * popup closes.
 */
public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final BabelJDMenuWindow menuWindow;

    public MenuItemClickListener(BabelJDMenuWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventCollector.onViewPreClickedStatic(view);
        BabelJDMenuWindow.OnSubMenuClickListener listener = menuWindow.onSubMenuClickListener;
        Object item = menuWindow.mAdapter != null ? menuWindow.mAdapter.getItem(position) : null;
        if (listener != null && item instanceof BabelJDMenuWindow.ISubMenu) {
            listener.onItemClick(parent, view, (BabelJDMenuWindow.ISubMenu) item, position);
        }
        menuWindow.dismiss();
    }
}
