/*
 * Keeps one process-wide context and one private SharedPreferences file, which init opens once.
 * saveEncrypted runs both key and value through AesCrypto and writes them with PrefsWriter. init
 * must run first: until it does, saveEncrypted returns without writing and saveBoolean has no
 * preferences object to use.
 */
package com.weltetia.sdk.uuid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import storage.PrefsWriter;

public final class UuidStore {
	public static Context context;
	public static SharedPreferences prefs;

	public static synchronized void init(Context newContext) {
		context = newContext;

		// A later init call replaces the context but keeps the preferences object opened first.
		if (null == prefs) {
			prefs = newContext.getSharedPreferences("JdAndroidUUID", Context.MODE_PRIVATE);
		}
	}

	/**
	 * 键和值都加密后再写入
	 * @param key
	 * @param value
	 */
	public static void saveEncrypted(String key, String value) {
		if (prefs == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
		String encryptKey = AesCrypto.encrypt(context, key);
		String encryptValue = AesCrypto.encrypt(context, value);
		PrefsWriter.putString(prefs, encryptKey, encryptValue);
	}

	public static void saveBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

}
