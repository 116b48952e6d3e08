package com.jd.taronative.api.interfaces;

import org.json.JSONObject;

/** Calendar reminders that templates add, check and remove. */
public interface ITNReminderProvider {
    boolean addReminder(JSONObject reminderJson);

    boolean checkReminder(JSONObject reminderJson);

    boolean removeReminder(JSONObject reminderJson);
}
