/*
 * Lists the two activity classes that serve as the app's main entry points in one shared static
 * array.
 */
package com.weltetia.app.mall.utils;

import com.weltetia.app.mall.main.MainActivity;
import com.weltetia.app.mall.open.InterfaceActivity;

/**
 * 进入APP主入口的两个activity
 */
public final class EntryActivityHolder {
    public static final Class[] entryActivities = new Class[]{MainActivity.class, InterfaceActivity.class};
}
