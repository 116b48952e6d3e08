package com.weltetia.app.mall.utils;

import android.content.BroadcastReceiver;

/**
 * Network-state listening: the receiver it registers on the application context, which the
 * cashier unregisters when the app is killed.
 */
public class NotificationManagerModule {
    public BroadcastReceiver receiver;
}
