/*
 * A reminder is created only through ReminderBuilder: its constructor takes the six required
 * values, chained calls set the optional ones, and build copies them all into a new entity. toJson
 * and fromJson map the fields to JSON keys, several of which differ from the field names, so a
 * reminder written by toJson and read back by fromJson keeps the same values. The builder turns
 * every null string into "", so getters on a built reminder never return null.
 */
package com.weltetia.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** One reminder: a business's item (id + start time) to be brought back to the user at notify time. */
public class JDReminderNewEntity {
    private final String businessType;
    private final String reminderShowTag;
    private final String identificationId;
    private final String reminderTitle;
    private final long startTimeMillis;
    private final String jump;
    private String reminderImgUrl = "";
    private long notificationTimeMillis;
    private long insertTime;
    private String extra = "";
    private String more = "";

    /**
     * The only constructor is private and copies every builder field, so a reminder has exactly
     * the builder's values as they stood when build ran.
     */
    private JDReminderNewEntity(ReminderBuilder b) {
        businessType = b.businessType;
        reminderShowTag = b.showTag;
        identificationId = b.identificationId;
        reminderTitle = b.title;
        startTimeMillis = b.startTimeMillis;
        jump = b.jump;
        reminderImgUrl = b.imgUrl;
        notificationTimeMillis = b.notificationTimeMillis;
        insertTime = b.insertTime;
        extra = b.extra;
        more = b.more;
    }

    public String getBusinessType() { return businessType; }
    public String getReminderShowTag() { return reminderShowTag; }
    public String getIdentificationId() { return identificationId; }
    public String getReminderTitle() { return reminderTitle; }
    public long getStartTimeMillis() { return startTimeMillis; }
    public String getJump() { return jump; }
    public String getReminderImgUrl() { return reminderImgUrl; }
    public long getNotificationTimeMillis() { return notificationTimeMillis; }
    public long getInsertTime() { return insertTime; }
    public String getExtra() { return extra; }
    public String getMore() { return more; }

    public JSONObject toJson() throws JSONException {
        // The keys "showTag", "title", "startTime", "imgUrl" and "notificationTime" differ from
        // the field names; fromJson reads the same keys, so a change to a key must be made in both
        // methods.
        return new JSONObject().put("businessType", businessType).put("showTag", reminderShowTag)
                .put("identificationId", identificationId).put("title", reminderTitle)
                .put("startTime", startTimeMillis).put("jump", jump).put("imgUrl", reminderImgUrl)
                .put("notificationTime", notificationTimeMillis).put("insertTime", insertTime)
                .put("extra", extra).put("more", more);
    }

    public static JDReminderNewEntity fromJson(JSONObject o) {
        // optString gives "" and optLong gives 0 for a missing key; for example, an object holding
        // only "title" becomes a reminder with that title, every time 0 and every other string "".
        return new ReminderBuilder(o.optString("businessType"), o.optString("showTag"),
                o.optString("identificationId"), o.optString("title"), o.optLong("startTime"), o.optString("jump"))
                .reminderImgUrl(o.optString("imgUrl")).notificationTimeMillis(o.optLong("notificationTime"))
                .insertTime(o.optLong("insertTime")).extra(o.optString("extra")).more(o.optString("more")).build();
    }

    public static class ReminderBuilder {
        private final String businessType;
        private final String showTag;
        private final String identificationId;
        private final String title;
        private final long startTimeMillis;
        private final String jump;
        private String imgUrl = "";
        private long notificationTimeMillis;
        private long insertTime;
        private String extra = "";
        private String more = "";

        public ReminderBuilder(String businessType, String showTag, String identificationId, String title,
                               long startTimeMillis, String jump) {
            // Null required strings are stored as ""; the start time is kept as given, with no
            // range check.
            this.businessType = businessType == null ? "" : businessType;
            this.showTag = showTag == null ? "" : showTag;
            this.identificationId = identificationId == null ? "" : identificationId;
            this.title = title == null ? "" : title;
            this.startTimeMillis = startTimeMillis;
            this.jump = jump == null ? "" : jump;
        }

        /**
         * Each optional setter returns the builder for chaining, and a null string again becomes
         * "".
         */
        public ReminderBuilder reminderImgUrl(String imgUrl) { this.imgUrl = imgUrl == null ? "" : imgUrl; return this; }
        public ReminderBuilder notificationTimeMillis(long millis) { this.notificationTimeMillis = millis; return this; }
        public ReminderBuilder insertTime(long insertTime) { this.insertTime = insertTime; return this; }
        public ReminderBuilder extra(String extra) { this.extra = extra == null ? "" : extra; return this; }
        public ReminderBuilder more(String more) { this.more = more == null ? "" : more; return this; }

        public JDReminderNewEntity build() {
            // Each call makes a new reminder from the builder's current values, so one builder can
            // produce several reminders.
            return new JDReminderNewEntity(this);
        }
    }
}
