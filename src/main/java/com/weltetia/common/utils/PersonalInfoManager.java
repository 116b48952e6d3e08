/*
 * One shared instance tracks whether the user is signed in by listening for the app's login and
 * logout broadcasts. Registering creates the receiver once and ignores later calls until
 * unregister clears it, so the two calls must be paired on the same context.
 */
package com.weltetia.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Follows sign-in and sign-out (the user login broadcasts) for the personal tab while the main
 * frame lives.
 */
public class PersonalInfoManager {
    private static final PersonalInfoManager INSTANCE = new PersonalInfoManager();
    public static final String ACTION_LOGIN = "com.weltetia.action.user.login.in";
    public static final String ACTION_LOGOUT = "com.weltetia.action.user.login.out";

    /**
     * Starts false and changes only on a broadcast; volatile makes the receiver's write visible to
     * readers on other threads.
     */
    public volatile boolean loggedIn;
    private BroadcastReceiver receiver;

    public static PersonalInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerLoginAndExitReceiver(Context context) {
        if (receiver != null || context == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Any action other than login, that is logout, sets the flag to false.
                loggedIn = ACTION_LOGIN.equals(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_LOGIN);
        filter.addAction(ACTION_LOGOUT);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to the receiver.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public synchronized void unregisterLoginAndExitReceiver(Context context) {
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
            // Clearing the reference lets a later register create a fresh receiver.
            receiver = null;
        }
    }
}
