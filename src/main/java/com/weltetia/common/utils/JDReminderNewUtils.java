/*
 * Keeps the user's booked reminders as one JSON array string under a single shared-preferences
 * key. Each store operation loads the whole list, filters or edits it in memory, then writes the
 * whole array back. Entries are matched on business type, identification id and exact start time.
 * Every method that touches the store goes through load, which is synchronized on the class, and
 * the methods that change the store are synchronized on the class too, so one load-change-save
 * cannot interleave with another. hasReminderPermission only reads the system notification
 * setting.
 */
package com.weltetia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.weltetia.common.entity.JDReminderNewEntity;
import com.weltetia.jdsdk.JdSdk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reminders the user booked, kept on the device. A reminder is one business type, item id and
 * start time; booking the same three again replaces the earlier one.
 */
public final class JDReminderNewUtils {
    /**
     * Preferences file name; KEY below holds the JSON array text inside it.
     */
    static final String PREFS = "jd_reminder_new";
    static final String KEY = "reminders";

    private JDReminderNewUtils() {
    }

    /**
     * Uses the SDK's application context, so JdSdk must be set up before any store call.
     */
    private static SharedPreferences prefs() {
        Context context = JdSdk.getInstance().getApplicationContext();
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Parsing stops at the first entry that fails, keeping the entries read before it; a missing
     * key parses "[]" and gives an empty list.
     */
    private static synchronized ArrayList<JDReminderNewEntity> load() {
        ArrayList<JDReminderNewEntity> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(JDReminderNewEntity.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception ignored) {
            // an unreadable store counts as empty
        }
        return list;
    }

    /**
     * commit() writes synchronously and reports success, so callers get a real result; a toJson
     * failure returns false before anything is written.
     */
    private static synchronized boolean save(ArrayList<JDReminderNewEntity> list) {
        try {
            JSONArray array = new JSONArray();
            for (JDReminderNewEntity e : list) {
                array.put(e.toJson());
            }
            return prefs().edit().putString(KEY, array.toString()).commit();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, and the start time must match to the
     * millisecond: the same type and id at 1000 and at 2000 are two separate reminders.
     */
    private static boolean same(JDReminderNewEntity e, String businessType, String id, long startTime) {
        return TextUtils.equals(e.getBusinessType(), businessType)
                && TextUtils.equals(e.getIdentificationId(), id) && e.getStartTimeMillis() == startTime;
    }

    public static synchronized boolean setReminder(JDReminderNewEntity entity) {
        // Null entity or empty type or id is refused without touching the store.
        if (entity == null || TextUtils.isEmpty(entity.getBusinessType()) || TextUtils.isEmpty(entity.getIdentificationId())) {
            return false;
        }
        ArrayList<JDReminderNewEntity> list = load();
        // Walks backwards so removing index i does not shift entries not yet visited, and every
        // matching entry is removed, not just the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (same(list.get(i), entity.getBusinessType(), entity.getIdentificationId(), entity.getStartTimeMillis())) {
                list.remove(i);
            }
        }
        list.add(entity);
        // Appends after the removals, so at most one entry per type, id and time remains; false
        // means nothing was stored.
        return save(list);
    }

    /**
     * Does no argument checks; null arguments match stored entries whose fields are null.
     */
    public static synchronized boolean checkReminder(String businessType, String id, long startTime) {
        for (JDReminderNewEntity e : load()) {
            if (same(e, businessType, id, startTime)) {
                return true;
            }
        }
        return false;
    }

    /** False when no such reminder was booked. */
    public static synchronized boolean cancelReminder(String businessType, String id, long startTime) {
        ArrayList<JDReminderNewEntity> list = load();
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (same(list.get(i), businessType, id, startTime)) {
                list.remove(i);
                removed = true;
            }
        }
        // save runs only when something was removed, so a missing reminder causes no write; a
        // failed save also returns false, with the reminder still stored.
        return removed && save(list);
    }

    /** Reminders reach the user as notifications, so notifications must be allowed. */
    public static boolean hasReminderPermission() {
        return NotificationManagerCompat.from(JdSdk.getInstance().getApplicationContext()).areNotificationsEnabled();
    }

    /** Reminders of the type starting at or after {@code from}. */
    public static ArrayList<JDReminderNewEntity> getAllRemindersByBusinessTypeAndTime(String businessType, long from) {
        // Long.MAX_VALUE makes the upper bound open, since every start time is at most that.
        return getAllRemindersByBusinessTypeDuringTimePeriod(businessType, from, Long.MAX_VALUE);
    }

    /** Reminders of the type starting within [from, to]. */
    public static ArrayList<JDReminderNewEntity> getAllRemindersByBusinessTypeDuringTimePeriod(String businessType, long from, long to) {
        // Both bounds are inclusive: with from 100 and to 200, a reminder at 200 is kept and one
        // at 201 is not; from greater than to gives an empty list.
        ArrayList<JDReminderNewEntity> result = new ArrayList<>();
        for (JDReminderNewEntity e : load()) {
            if (TextUtils.equals(e.getBusinessType(), businessType)
                    && e.getStartTimeMillis() >= from && e.getStartTimeMillis() <= to) {
                result.add(e);
            }
        }
        return result;
    }

    /** All reminders starting at or after {@code from}, as JSON array text. */
    public static String getAllRemindersAfterTargetTimeString(long from) {
        // Filters only on time, across all business types; no matches gives "[]".
        JSONArray array = new JSONArray();
        for (JDReminderNewEntity e : load()) {
            if (e.getStartTimeMillis() >= from) {
                try {
                    array.put(e.toJson());
                } catch (Exception ignored) {
                    // skip an entry that cannot be written
                }
            }
        }
        return array.toString();
    }
}
