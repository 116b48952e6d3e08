package com.weltetia.common.widget;

import android.content.Context;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup menu of a navigation bar: a list of entries; taps go to the click handler.
 */
public class JDMenuWindow extends PopupWindow {

    /** One entry of the menu. */
    public interface ISubMenu {
    }

    /** The entries of the menu list, in the order shown. */
    public static class MenuAdapter {
        public final List<Object> items = new ArrayList<>();
    }

    public final MenuAdapter menuAdapter = new MenuAdapter();
    public MenuClickHandler menuClickHandler;

    public JDMenuWindow(Context context) {
        super(context);
    }
}
