/*
 * Maps TaroNative reminder calls onto JDReminderNewUtils: each method reads its fields from the
 * given JSON and calls setReminder, checkReminder or cancelReminder, returning that call's
 * boolean. A null JSON returns false before any utility call, and the input is logged only when
 * OKLog.D is on.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.jd.taronative.api.interfaces.ITNReminderProvider;
import com.weltetia.common.entity.JDReminderNewEntity;
import com.weltetia.common.utils.JDReminderNewUtils;
import com.weltetia.corelib.utils.Log;
import com.weltetia.sdk.oklog.OKLog;

import org.json.JSONObject;

/**
 * TaroNative【提醒】对接
 */
public class TNReminderProviderImpl implements ITNReminderProvider {

    private static final String TAG = "TNReminderProviderImp";

    @Override
    public boolean addReminder(JSONObject reminderJson) {
        if(OKLog.D){
            Log.d(TAG, "addReminder:" + reminderJson);
        }
        if (reminderJson == null) {
            return false;
        }

        // Missing keys become "" or 0, so the builder never receives a null string; for example,
        // JSON without notifyTime sets a notification time of 0.
        String businessType = reminderJson.optString("businessType","");
        String showTag = reminderJson.optString("showTag","");
        String uniqueId = reminderJson.optString("uniqueId","");
        String remindTitle = reminderJson.optString("remindTitle","");
        String imgUrl = reminderJson.optString("imgUrl","");
        long beginTime = reminderJson.optLong("beginTime",0);
        long notifyTime = reminderJson.optLong("notifyTime",0);
        long insertTime = reminderJson.optLong("insertTime",0);
        String jumpStr = reminderJson.optString("jumpStr","");
        String extraStr1 = reminderJson.optString("extraStr1","");
        String extraStr2 = reminderJson.optString("extraStr2","");

        // The builder constructor takes businessType, showTag, uniqueId, remindTitle, beginTime
        // and jumpStr. imgUrl, notifyTime and insertTime are applied through the chained setters,
        // and extraStr1 and extraStr2 go in as extra and more.
        JDReminderNewEntity.ReminderBuilder builder = new JDReminderNewEntity.ReminderBuilder(businessType,showTag,uniqueId,remindTitle,beginTime,jumpStr);

        JDReminderNewEntity entity = builder.reminderImgUrl(imgUrl).notificationTimeMillis(notifyTime).insertTime(insertTime).extra(extraStr1).more(extraStr2).build();
        return JDReminderNewUtils.setReminder(entity);
    }

    @Override
    public boolean checkReminder(JSONObject reminderJson) {
        if(OKLog.D){
            Log.d(TAG, "checkReminder:" + reminderJson);
        }
        if (reminderJson == null) {
            return false;
        }

        // Checking and removing read only businessType, uniqueId and beginTime, with the same ""
        // and 0 defaults, so any other fields in the JSON are ignored.
        String businessType = reminderJson.optString("businessType","");
        String uniqueId = reminderJson.optString("uniqueId","");
        long beginTime = reminderJson.optLong("beginTime",0);


        return JDReminderNewUtils.checkReminder(businessType, uniqueId, beginTime);
    }

    @Override
    public boolean removeReminder(JSONObject reminderJson) {
        if(OKLog.D){
            Log.d(TAG, "removeReminder:" + reminderJson);
        }
        if (reminderJson == null) {
            return false;
        }

        String businessType = reminderJson.optString("businessType","");
        String uniqueId = reminderJson.optString("uniqueId","");
        long beginTime = reminderJson.optLong("beginTime",0);

        return JDReminderNewUtils.cancelReminder(businessType, uniqueId, beginTime);
    }
}
