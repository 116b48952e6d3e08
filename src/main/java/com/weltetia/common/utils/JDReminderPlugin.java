/*
 * Bridges reminder requests from web pages to JDReminderNewUtils and reports each outcome back by
 * running a named JavaScript callback in the same web view. execute routes an action name to one
 * handler. Each handler reads its arguments from a JSON string, falling back to defaults on empty
 * or bad input, and calls the utility. It then builds a callback argument list, which sendDataToM
 * or sendSerDataToM inject through loadUrl. Callback names must pass a strict identifier check
 * before anything is injected, and string arguments go through jsString so they reach the script
 * as quoted literals.
 */
package com.weltetia.common.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.lib.annotation.DongBridge;
import com.jd.libs.xwin.Log;
import com.jd.xbridge.annotation.Actions;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.jd.xbridge.base.IXBWebView;
import com.jd.xbridge.base.IXBWebViewKt;
import com.weltetia.common.entity.JDReminderNewEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The action names listed here should match the cases in execute; an action listed here but
 * missing from the switch falls to the default branch and returns false.
 */
@Actions({
        JDReminderPlugin.ADD_REMINDER,
        JDReminderPlugin.REMOVE_REMINDER,
        JDReminderPlugin.CHECK_REMINDER,
        JDReminderPlugin.HAS_REMINDER_PERMISSION,
        JDReminderPlugin.GET_ALL_REMINDERS_WITH_TIME_SPAN_AND_BUSINESS_TYPE,
        JDReminderPlugin.GET_ALL_REMINDERS_WITH_TIME_SPAN})
@DongBridge(plugin = "JDHybridReminderPlugin")
public class JDReminderPlugin implements IBridgePlugin {

    // Web pages send these exact strings as the action argument, and execute switches on them.
    public static final String ADD_REMINDER = "addReminder";
    public static final String REMOVE_REMINDER = "removeReminder";
    public static final String CHECK_REMINDER = "checkReminder";
    public static final String HAS_REMINDER_PERMISSION = "hasReminderPermission";
    public static final String GET_ALL_REMINDERS_WITH_TIME_SPAN_AND_BUSINESS_TYPE = "getAllRemindersWithTimeSpanAndBusinessType";
    public static final String GET_ALL_REMINDERS_WITH_TIME_SPAN = "getAllRemindersWithTimeSpan";

    @Override
    public boolean execute(@Nullable IBridgeWebView iBridgeWebView, @Nullable String action, @Nullable String jsonStr, @Nullable IBridgeCallback iBridgeCallback) {
        // A null action cannot be switched on, so it is reported as not handled.
        if (action == null) {
            return false;
        }
        // Every known action returns true even if its handler fails, because failures are reported
        // to the page through the callback rather than through this return value.
        switch (action) {
            case ADD_REMINDER -> {
                addReminder(iBridgeWebView, jsonStr);
                return true;
            }
            case REMOVE_REMINDER -> {
                removeReminder(iBridgeWebView, jsonStr);
                return true;
            }
            case CHECK_REMINDER -> {
                checkReminder(iBridgeWebView, jsonStr);
                return true;
            }
            case HAS_REMINDER_PERMISSION -> {
                checkReminderPermission(iBridgeWebView, jsonStr);
                return true;
            }
            case GET_ALL_REMINDERS_WITH_TIME_SPAN_AND_BUSINESS_TYPE -> {
                getAllRemindersWithTimeSpanAndBusinessType(iBridgeWebView, jsonStr);
                return true;
            }
            case GET_ALL_REMINDERS_WITH_TIME_SPAN -> {
                getAllRemindersWithTimeSpan(iBridgeWebView, jsonStr);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    /**
     * 检查某条预约提醒(通知栏推送提醒)是否存在
     */
    private void checkReminder(IBridgeWebView iBridgeWebView, @Nullable String jsonStr) {
        if (Log.D) {
            Log.d("HHH_JDAppUnite", "checkReminder, jsonStr: " + jsonStr);
        }
        // 入参
        String businessType = "";
        String uniqueId = "";
        long beginTime = 0L;
        String callBackName = "";
        String callBackId = "";
        boolean isReminder = false;

        // With empty input, isReminder stays false and callBackName stays empty, so the injection
        // check rejects the empty name and no callback runs.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                //业务类型
                businessType = jsonObject.optString("businessType", "");
                // A present but empty beginTime is coerced to "0" so Long.parseLong does not throw
                // on "".
                String beginTimeStr = jsonObject.optString("beginTime", "0");
                if (TextUtils.isEmpty(beginTimeStr)) {
                    beginTimeStr = "0";
                }
                uniqueId = jsonObject.optString("uniqueId", "");
                // The callback fields are read before beginTime is parsed, so a non-numeric
                // beginTime still reaches the page's callback as a "0" result.
                callBackName = jsonObject.optString("callBackName", "");
                callBackId = jsonObject.optString("callBackId", "");
                beginTime = Long.parseLong(beginTimeStr);

                isReminder = JDReminderNewUtils.checkReminder(businessType, uniqueId, beginTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The callback receives an unquoted flag and a quoted id, for example isReminder true with
        // callBackId "7" injects javascript:cb(1,"7");.
        String data = "";
        data += isReminder ? "1" : "0";
        sendDataToM(iBridgeWebView, callBackName, data + "," + jsString(callBackId));
    }

    /**
     * 设置一条预约提醒
     *
     * @param jsonStr 入参
     */
    private void addReminder(IBridgeWebView iBridgeWebView, @Nullable String jsonStr) {
        if (Log.D) {
            Log.d("HHH_JDAppUnite", "addReminder, jsonStr: " + jsonStr);
        }

        // 入参
        String uniqueId = "";
        String businessType = "";
        String showTag = "";
        String tipTitle = "";
        String beginTime = "0";
        String jumpStr = "";
        String imgUrl = "";
        String notifyTime = "0";
        String callBackName = "";
        String callBackId = "";
        String extraStr1 = "";
        String extraStr2 = "";
        boolean result = false;

        // Every field keeps its default unless the JSON parses, so an unparseable string leaves
        // callBackName empty and no callback is sent.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                //业务类型
                businessType = jsonObject.optString("businessType", "");
                showTag = jsonObject.optString("showTag", "");
                //标题
                tipTitle = jsonObject.optString("remindTitle", "");
                beginTime = jsonObject.optString("beginTime", "0");
                if (TextUtils.isEmpty(beginTime)) {
                    beginTime = "0";
                }
                uniqueId = jsonObject.optString("uniqueId", "");
                //跳转url路径
                jumpStr = jsonObject.optString("jumpStr", "");
                imgUrl = jsonObject.optString("imgUrl", "");
                //通知提醒时间
                notifyTime = jsonObject.optString("notifyTime", "0");
                //透传代码
                extraStr1 = jsonObject.optString("extraStr1", "");
                extraStr2 = jsonObject.optString("extraStr2", "");

                callBackName = jsonObject.optString("callBackName", "");
                callBackId = jsonObject.optString("callBackId", "");

                // An empty notifyTime is coerced to "0" here, after the callback fields are read,
                // so parseLong below fails only on non-numeric text.
                if (TextUtils.isEmpty(notifyTime)) {
                    notifyTime = "0";
                }
                // beginTime is parsed as a long and passed to the builder as the reminder's start
                // time; any parse error skips the builder and leaves result false.
                long now = Long.parseLong(beginTime);
                long notificationTime = Long.parseLong(notifyTime);
                // The builder takes the six required fields in its constructor, and the optional
                // pass-through strings, image URL and notification time are chained before build.
                JDReminderNewEntity entity = new JDReminderNewEntity.ReminderBuilder(businessType,
                        showTag,
                        uniqueId,
                        tipTitle,
                        now,
                        jumpStr)
                        .extra(extraStr1)
                        .more(extraStr2)
                        .reminderImgUrl(imgUrl)
                        .notificationTimeMillis(notificationTime)
                        .build();
                result = JDReminderNewUtils.setReminder(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reply format matches checkReminder: 1 or 0 for success, then the quoted callBackId.
        String data = "";
        data += result ? "1" : "0";
        sendDataToM(iBridgeWebView, callBackName, data + "," + jsString(callBackId));
    }

    /**
     * 清除一条预约提醒
     *
     * @param jsonStr 入参
     */
    private void removeReminder(IBridgeWebView iBridgeWebView, @Nullable String jsonStr) {
        if (Log.D) {
            Log.d("HHH_JDAppUnite", "removeReminder, jsonStr: " + jsonStr);
        }

        // 入参
        String businessType = "";
        String uniqueId = "";
        long beginTime = 0L;
        String callBackName = "";
        String callBackId = "";
        boolean result = false;

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                //业务类型
                businessType = jsonObject.optString("businessType", "");
                // beginTime handling mirrors checkReminder: empty becomes "0" and non-numeric text
                // throws into the catch, leaving result false.
                String beginTimeStr = jsonObject.optString("beginTime", "0");
                if (TextUtils.isEmpty(beginTimeStr)) {
                    beginTimeStr = "0";
                }
                uniqueId = jsonObject.optString("uniqueId", "");
                callBackName = jsonObject.optString("callBackName", "");
                callBackId = jsonObject.optString("callBackId", "");
                beginTime = Long.parseLong(beginTimeStr);

                result = JDReminderNewUtils.cancelReminder(businessType, uniqueId, beginTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String data = "";
        data += result ? "1" : "0";
        sendDataToM(iBridgeWebView, callBackName, data + "," + jsString(callBackId));
    }


    // Reports whether reminder permission is granted, in one of two reply formats chosen by the
    // serialize flag.
    private void checkReminderPermission(IBridgeWebView iBridgeWebView, @Nullable String jsonStr) {
        if (Log.D) {
            Log.d("HHH_JDAppUnite", "checkReminderPermission, jsonStr: " + jsonStr);
        }
        boolean hasPermission = false;
        boolean isSer = false;
        String callBackName = "";
        String callBackId = "";
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // 是否序列化
                String serilizeStr = jsonObject.optString("serialize", "0");
                isSer = "1".equals(serilizeStr);
                callBackName = jsonObject.optString("callBackName", "");
                callBackId = jsonObject.optString("callBackId", "");
                // Permission is queried last, so any earlier failure leaves hasPermission false
                // and the page is told there is no permission.
                hasPermission = JDReminderNewUtils.hasReminderPermission();

            } catch (Exception e) {
                // 出错时按无权限回调
            }
        }

        // Serialized mode sends just "1" or "0" through BridgeUtils.callbackToWeb, without the
        // callBackId that the plain format appends.
        if (isSer) {
            BridgeUtils.callbackToWeb(iBridgeWebView, callBackName, String.valueOf(hasPermission ? 1 : 0), true);
        } else {
            String data = "";
            data += hasPermission ? "1" : "0";
            sendDataToM(iBridgeWebView, callBackName, data + "," + jsString(callBackId));
        }

    }


    /**
     * 获取当前业务类型,在某一时间段之后要展示的预约提醒的id,用逗号,分割,且返回的是字符串形式的jsonArray.
     *
     * @param jsonStr 入参
     */
    private void getAllRemindersWithTimeSpanAndBusinessType(IBridgeWebView iBridgeWebView, @Nullable String jsonStr) {
        if (Log.D) {
            Log.d("HHH_JDAppUnite", "getAllRemindersWithTimeSpanAndBusinessType, jsonStr: " + jsonStr);
        }

        // 入参
        String businessType = "";
        // The time bounds default to "0" and are re-defaulted after reading, so a missing or empty
        // bound is passed on as zero.
        String fromTimeStr = "0";
        String toTimeStr = "0";
        String callBackName = "";
        String callBackId = "";

        boolean isSer = false;
        String result = "";

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                businessType = jsonObject.optString("businessType", "");
                //开始时间戳
                fromTimeStr = jsonObject.optString("fromTime", "0");
                //结束时间戳
                toTimeStr = jsonObject.optString("toTime", "0");

                callBackName = jsonObject.optString("callBackName", "");
                callBackId = jsonObject.optString("callBackId", "");
                //是否序列化
                String serilizeStr = jsonObject.optString("serialize", "0");
                isSer = "1".equals(serilizeStr);

                if (TextUtils.isEmpty(fromTimeStr))
                    fromTimeStr = "0";
                if (TextUtils.isEmpty(toTimeStr))
                    toTimeStr = "0";
                // Both bounds are parsed here; a non-numeric bound throws and leaves result as the
                // empty string.
                ArrayList<JDReminderNewEntity> entityList = JDReminderNewUtils.getAllRemindersByBusinessTypeDuringTimePeriod(businessType, Long.parseLong(fromTimeStr), Long.parseLong(toTimeStr));
                // A null or empty list leaves result as "", so the page receives an empty string
                // rather than "[]".
                if (entityList != null && entityList.size() > 0) {
                    ArrayList<String> identificationIdList = new ArrayList<String>();
                    for (JDReminderNewEntity entity : entityList) {
                        // Null entries are skipped so one missing record does not drop the whole
                        // list.
                        if (entity == null)
                            continue;
                        identificationIdList.add(entity.getIdentificationId());
                    }
                    // The ids become a JSON array string, for example ids a and b give ["a","b"].
                    JSONArray jsonArray = new JSONArray(identificationIdList);
                    result = jsonArray.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // In serialized mode the array string and callBackId are each quoted by
        // injectSerJavascript; otherwise both are quoted here and sent as two arguments.
        if (isSer) {
            sendSerDataToM(iBridgeWebView, callBackName, result, callBackId);
        } else {
            sendDataToM(iBridgeWebView, callBackName, jsString(result) + "," + jsString(callBackId));
        }

    }


    /**
     * 获取在某一时间段之后要展示的预约提醒列表,且返回的是字符串形式的jsonArray.
     *
     * @param jsonStr 入参
     */
    private void getAllRemindersWithTimeSpan(IBridgeWebView iBridgeWebView, @Nullable String jsonStr) {
        if (Log.D) {
            Log.d("HHH_JDAppUnite", "getAllRemindersWithTimeSpan, jsonStr: " + jsonStr);
        }

        // Unlike the other handlers, this one reads no callBackId, so its callback gets only the
        // result.
        boolean isSer = false;
        // 入参
        String fromTimeStr = "0";
        String callBackName = "";

        String result = "";
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                fromTimeStr = jsonObject.optString("fromTime", "0");
                callBackName = jsonObject.optString("callBackName", "");
                //是否序列化
                String serilizeStr = jsonObject.optString("serialize", "0");
                isSer = "1".equals(serilizeStr);

                if (Log.D) {
                    Log.d("HHH_JDAppUnite", "fromTimeStr:" + fromTimeStr + " callBackName:" + callBackName);
                }

                // An empty fromTime is treated as zero, and the utility returns the reminder list
                // already formatted as a string.
                result = JDReminderNewUtils.getAllRemindersAfterTargetTimeString(Long.parseLong(TextUtils.isEmpty(fromTimeStr) ? "0" : fromTimeStr));
            } catch (Exception e) {
                // On failure only the message is logged, and result stays "", so the callback
                // still runs with no data.
                if (Log.D) {
                    Log.d("HHH_JDAppUnite", "error" + e.getMessage());
                }
            }
        }

        if (isSer) {
            BridgeUtils.callbackToWeb(iBridgeWebView, callBackName, result, true);
        } else {
            result = "" + result + "";
            if (Log.D) {
                Log.d("HHH_JDAppUnite", "callBackName: " + callBackName + " data:" + result);
            }
            // In the plain format the result string is not quoted and is inserted as a script
            // expression, so it must already be valid JavaScript; percent signs are escaped the
            // same way jsString does.
            sendDataToM(iBridgeWebView, callBackName, result.replace("%", "\\u0025"));
        }

    }


    // Public entry that passes result unchanged into the call, so the caller must supply
    // already-valid JavaScript arguments.
    public static void runJavascript(IBridgeWebView juCalendarJSEngine, String callback, String result) {
        injectJavascript(juCalendarJSEngine, callback, result);
    }

    /**
     * 执行带回调id的js回调
     */
    public static void runSerJavascript(IBridgeWebView juCalendarJSEngine, String callback, String result,String callBackId) {
        // Public entry that quotes both result and callBackId before injection, unlike
        // runJavascript.
        injectSerJavascript(juCalendarJSEngine, callback, result,callBackId);
    }

    // Accepts dotted identifier paths only, for example window.app.cb passes while cb() or an
    // empty string fails, so nothing but a property lookup can sit before the parentheses.
    private static boolean isCallbackName(String callback) {
        return callback != null && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    private static void injectJavascript(IBridgeWebView juCalendarJSEngine, String callback, String result) {
        // A null view or a name failing isCallbackName makes injection a silent no-op, which is
        // how every empty-callBackName case ends.
        if (juCalendarJSEngine == null || !isCallbackName(callback)) {
            return;
        }
        // result is inserted verbatim between the parentheses, so it may hold several
        // comma-separated arguments.
        juCalendarJSEngine.loadUrl("javascript:" + callback + "(" + result + ");");
        if (Log.D) {
            Log.d("XWebView", "sendDataToM, injectJs--> javascript:" + callback + "(" + result + ");");
        }
    }

    // Same guard as injectJavascript, but the result and id are quoted here, so callers pass raw
    // strings.
    private static void injectSerJavascript(IBridgeWebView juCalendarJSEngine, String callback, String result,String callBackId) {
        if (juCalendarJSEngine == null || !isCallbackName(callback)) {
            return;
        }
        juCalendarJSEngine.loadUrl("javascript:" + callback + "(" + jsString(result) + "," + jsString(callBackId) + ");");
        if (Log.D) {
            Log.d("XWebView", "sendDataToM, injectJs--> javascript:" + callback + "(" + result + ");");
        }
    }

    // Injection only happens when the view is an IXBWebView; a null view or any other
    // implementation gets no callback, and the script runs inside the runnable given to
    // IXBWebViewKt.runOnMain.
    private void sendDataToM(@Nullable IBridgeWebView iBridgeWebView,String callback, String result) {
        if (iBridgeWebView instanceof IXBWebView) {
            IXBWebViewKt.runOnMain(
                    (IXBWebView)iBridgeWebView,
                    () -> injectJavascript(iBridgeWebView, callback, result));
        }
    }



    // Serialized counterpart of sendDataToM with the same view-type condition, passing raw result
    // and id for injectSerJavascript to quote.
    private void sendSerDataToM(@Nullable IBridgeWebView iBridgeWebView,String callback, String result,String callBackId) {
        if (iBridgeWebView instanceof IXBWebView) {
            IXBWebViewKt.runOnMain(
                    (IXBWebView)iBridgeWebView,
                    () -> injectSerJavascript(iBridgeWebView, callback, result, callBackId));

        }
    }

}
