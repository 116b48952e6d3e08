package com.jd.stat.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device token (whwswswws) the bypass call brings back, so later requests can send it. It
 * is kept in memory and in the app's private preferences, so it survives a restart.
 */
public final class TokenStore {
    private static volatile TokenStore instance;

    private final SharedPreferences preferences;
    private volatile String token;

    private TokenStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("jma_token_store", Context.MODE_PRIVATE);
        token = preferences.getString("whwswswws", "");
    }

    public static TokenStore getInstance(Context context) {
        TokenStore store = instance;
        if (store == null) {
            synchronized (TokenStore.class) {
                store = instance;
                if (store == null) {
                    store = new TokenStore(context);
                    instance = store;
                }
            }
        }
        return store;
    }

    public String getToken() {
        return token;
    }

    public void saveToken(String value) {
        token = value;
        preferences.edit().putString("whwswswws", value).apply();
    }

    /** Reads the stored token again. Only the merged lambda androidx.room.u_2 case 2 names this, and nothing creates that case. */
    public static void refresh(TokenStore store) {
        store.token = store.preferences.getString("whwswswws", "");
    }

    /** Only the merged lambda androidx.activity.n_2 case 4 names this, and nothing creates that case. */
    public static void runPosted(TokenStore store) {
    }
}
