/*
 * Watches activity creation and, for each activity whose canonical class name has rules loaded
 * from a remote JSON config, copies selected intent extras into a report event. loadRules parses
 * the JSON array into a page-to-rules map and swaps that map in whole, so onActivityCreated reads
 * one consistent snapshot. The lifecycle callback must be registered first through
 * scheduleRegistration, which posts the registration to the main thread and needs
 * SdkGlobalContext.application to be set. For each rule on the page, trackActivity checks the
 * extra filter and gathers values on the callback thread, then hands the send to TaskExecutor so
 * JMA.report runs outside the lifecycle callback.
 */
package com.jd.stat.security;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.stat.common.utils.JsonUtil;
import com.jd.stat.common.utils.Logger2;
import com.jd.stat.common.utils.SecurityUtil;
import com.jd.stat.common.utils.StringUtil;
import com.jd.stat.network.TaskExecutor;
import com.jd.stat.security.jma.JMA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/*********************************************************
 * 功能 : 当Activity被创建的时候，根据配置收集信息
 ********************************************************/
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Never mutated after publication: loadRules builds a new map and assigns it, and volatile
     * makes the new reference visible to the main thread, which is why readers never see a
     * half-filled map.
     */
    private volatile Map<String, List<PageRule>> rulesByPage = new HashMap<String, List<PageRule>>(); // 配置缓存 , page -> rule
    /**
     * Becomes true only after registerActivityLifecycleCallbacks succeeds, so an attempt skipped
     * for lack of an Application can be retried by a later scheduleRegistration.
     */
    private volatile boolean registered = false; // 进行过注册的标志

    /**
     * 注册Activity生命周期回调
     */
    public static void register(ActivityMonitor monitor) {
        monitor.registerLifecycleCallbacks();
    }

    /**
     * Returns null for a null intent or when reading the extras throws, for example when an extra
     * cannot be unmarshalled; callers treat null as "no extras".
     */
    private Bundle getIntentExtras(Intent i) {
        if (i==null)
            return null;
        try {
            return i.getExtras();
        } catch (Throwable e) {
            Logger2.error("JDMob.Security.AtMon", e);
        }

        return null;
    }

    /**
     * 从Activity中收集配置的参数
     */
    @NonNull
    private HashMap<String, String> collectParams(PageRule rule, Activity activity) {
        // Null intentParams, from a rule without an intent_params key, collects nothing; an empty
        // list collects every extra; a non-empty list collects only the named keys. Values are
        // stringified, so an absent key is stored as the text "null".
        HashMap<String, String> infos = new HashMap<String, String>();

        Bundle extras = getIntentExtras(activity.getIntent());
        if (extras == null) {
            return infos;
        }
        if (rule.intentParams == null)
            return infos;
        // The counter rises before the put, so an extra whose read throws still counts toward the
        // cap. With 25 extras, at most 20 keys are tried and any that throw are left out.
        if (rule.intentParams.isEmpty()) { // 采集所有的extra，最多20个
            Set<String> keys = extras.keySet();
            int n = 0;
            for (String k : keys) {
                n++;
                try {
                    String v = String.valueOf(extras.get(k));
                    infos.put(k, v);
                    if (n >= 20)
                        break;
                } catch (Throwable e) {
                    Logger2.error("JDMob.Security.AtMon", e);
                }
            }
        } else { // 只采集指定的extra
            for (String k : rule.intentParams) {
                try {
                    String v = String.valueOf(extras.get(k));
                    infos.put(k, v);
                } catch (Throwable e) {
                    // A key whose value cannot be read is kept with the marker "c" instead of
                    // being dropped.
                    infos.put(k, "c");
                }
            }
        }

        return infos;
    }

    /**
     * Eagerly built shared monitor; the rule map and the registration flag live on this one
     * object.
     */
    private static final ActivityMonitor instance = new ActivityMonitor();

    public static ActivityMonitor getInstance() {
        return instance;
    }

    /**
     * 进行页面监控规则的注册
     */
    public void scheduleRegistration() {
        // Early exit only; registerLifecycleCallbacks checks the flag again on the main thread, so
        // two posts queued before the first one runs still register just once.
        if (registered)
            return;
        SecurityUtil.runOnMainThread(() -> register(this));

    }

    /**
     * 跟踪Activity
     */
    private void trackActivity(final PageRule rule, final Activity activity, final long startTime) {
        try {
            // The filter runs before any value is read, so a non-matching activity causes no
            // collection and no report.
            boolean pass = matchesFilter(rule, activity);
            if (!pass) {
                return;
            }

            // Extras and referrers are read here on the callback thread, while the intent is the
            // one that created the activity; only the built map and string go to the background
            // task.
            final HashMap<String, String> infos = collectParams(rule, activity);

            String ref = "";
            // Referrers are fetched only when the rule lists jdjma_refer; otherwise an empty
            // string is passed along and never put into the report.
            if (rule.params.contains("jdjma_refer")) {
                ref = JMA.getReferrers(activity);
            }

            final String empRef = ref;
            // The Runnable keeps a reference to the activity until the executor runs it.
            TaskExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    dispatchReport(rule, activity, infos, empRef, startTime);
                }
            });


        } catch (Throwable e) {
            Logger2.error("JDMob.Security.AtMon", e);
        }
    }

    /**
     * 发送上报的消息
     */
    private void sendReport(PageRule rule, Activity activity, HashMap<String, String> infos, String ref, long startTime) {
        // 获取上报参数
        try {
            // Collected extras go in first, so a jdjma_* field added below replaces an extra that
            // has the same key.
            JSONObject params = new JSONObject();
            for (Map.Entry<String, String> en : infos.entrySet()) {
                params.put(en.getKey(), en.getValue());
            }
            if (rule.params.contains("jdjma_refer")) {
                params.put("jdjma_refer", ref);
            }
            if (rule.params.contains("jdjma_source")) {
                params.put("jdjma_source", rule.source);
            }
            if (rule.params.contains("jdjma_ActivityStartTime")) {
                // startTime is the single timestamp taken in onActivityCreated, shared by every
                // rule fired for that creation.
                params.put("jdjma_ActivityStartTime", String.valueOf(startTime));
            }
            // Uses the global context set by SdkGlobalContext.init; the event id comes from the
            // rule.
            JMA.report(SdkGlobalContext.context, params, "", rule.eventId);
        } catch (Throwable e) {
            Logger2.error("JDMob.Security.AtMon", e);
        }
    }

    private void dispatchReport(PageRule rule, Activity activity, HashMap<String, String> infos, String ref, long startTime) {
        sendReport(rule, activity, infos, ref, startTime);
    }

    /**
     * 根据远程配置更新配置缓存
     *
     * @param param 远程配置rule
     */
    public void loadRules(String param) {
        // A null or empty string, invalid JSON or any exception leaves the previous rules in
        // place, because the map is only assigned after the whole array has been parsed.
        try {
            if (TextUtils.isEmpty(param))
                return;
            JSONArray array = new JSONArray(param);
            Map<String, List<PageRule>> tmpRulesByPage = new HashMap<>();

            for (int i = 0; i < array.length(); i++) {
                // For a non-object entry optJSONObject gives null; the PageRule constructor
                // catches the resulting failure and keeps its empty page, so isValid drops the
                // entry.
                JSONObject obj = array.optJSONObject(i);
                PageRule rule = new PageRule(obj);
                if (!rule.isValid()) {
                    continue;
                }

                // Several rules may target one page; they keep their array order and each is
                // tracked separately.
                List<PageRule> list = tmpRulesByPage.get(rule.page);
                if (list == null) {
                    list = new ArrayList<PageRule>();
                    tmpRulesByPage.put(rule.page, list);
                }

                list.add(rule);
            }

            rulesByPage = tmpRulesByPage;
        } catch (Throwable e) {
            Logger2.error("JDMob.Security.AtMon", e);
        }
    }

    /**
     * 触发采集的规则，filter 按 key,value 成对匹配
     */
    private boolean matchesFilter(PageRule rule, Activity activity) {
        try {
            // With no filter every creation of the page matches; with a filter, a missing intent
            // or missing extras is a failed match.
            if (rule.filter == null || rule.filter.length == 0) {
                return true;
            }
            Intent i = activity.getIntent();
            if (i == null) {
                return false;
            }

            Bundle extras = i.getExtras();
            if (extras == null) {
                return false;
            }
            // The filter is a flat key, value, key, value array and all pairs must match. For
            // example ["from","push"] matches only when extras.get("from") stringifies to "push".
            // A trailing key without a value is compared with "null", so it matches when the extra
            // is absent or null.
            for (int n = 0; n < rule.filter.length; n += 2) {
                String key = rule.filter[n];
                String shouldValue = rule.filter.length > n + 1 ? rule.filter[n + 1] : null;
                if (!String.valueOf(shouldValue).equals(String.valueOf(extras.get(key)))) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            Logger2.error("JDMob.Security.AtMon", e);
            return false;
        }
    }

    /**
     * 注册Activity的监听机制
     */
    private void registerLifecycleCallbacks() {
        try {
            if (registered)
                return;
            // Needs SdkGlobalContext.init to have run with a context that yields an Application;
            // otherwise it returns and registered stays false.
            Application application = SdkGlobalContext.application;
            if (application == null) {
                return;
            }
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        } catch (Throwable e) {
            Logger2.error("JDMob.Security.AtMon", e);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        String name = null;
        try {
            // Checked on each creation, so disabling the monitor in SecurityConfig stops
            // collection without unregistering the callback.
            if (!SecurityConfig.getInstance().isActivityMonitorEnabled()) {
                return;
            }

            // Rules are keyed by canonical class name, so a rule's page must be the full dotted
            // name; anonymous and local classes give null and match no rule, since valid rules
            // never have an empty page.
            name = activity.getClass().getCanonicalName();

            // The volatile field is read once, so a concurrent loadRules does not change this list
            // while the loop below runs.
            List<PageRule> rules = rulesByPage.get(name);

            if (rules==null || rules.isEmpty())
                return;

            // While the QR-code module is enabled but not yet verified, nothing is collected.
            if(JDQRCodeModule.isEnabled() && !JDQRCodeModule.isVerified()){
                return;
            }
            long startTime = System.currentTimeMillis();
            for (PageRule rule : rules) {
                trackActivity(rule, activity, startTime);
            }
        } catch (Throwable e) {
            Logger2.error("JDMob.Security.AtMon", e);
        }
    }

    /**
     * The lifecycle callbacks from here on are required by the interface but do nothing; only
     * creation triggers collection.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    /**
     * 单个需要采集的页面配置
     */
    public static class PageRule {
        public String page = "";
        public List<String> intentParams = new ArrayList<String>();
        public String eventId = "";
        public String source = "";
        /**
         * Names of the jdjma_* fields to add to the report, taken from the comma-separated params
         * string.
         */
        public Set<String> params = new HashSet<String>();
        /**
         * Flat key/value pairs copied from the filter JSON array; the empty default means no
         * filtering.
         */
        public String[] filter = new String[0];

        public PageRule(JSONObject obj) {
            // A parse failure is logged and leaves every field not yet assigned at its default, so
            // the constructor never throws.
            try {
                page = obj.optString("page", "");
                // Null marks that the intent_params key is absent, so no extras are collected; a
                // present key whose split yields no names collects all extras.
                if (obj.has("intent_params")) {
                    intentParams = StringUtil.split(obj.optString("intent_params", ""), ",");
                } else {
                    intentParams = null;
                }
                eventId = obj.optString("eventid", "");
                source = obj.optString("source", "");

                params = new HashSet<String>(StringUtil.split(obj.optString("params", ""), ","));

                JSONArray filterArray = obj.optJSONArray("filter");
                if (filterArray != null) {
                    filter = JsonUtil.toStringArray(filterArray);
                }
            } catch (Throwable e) {
                Logger2.error("JDMob.Security.AtMon", e);
            }
        }

        /**
         * A rule is stored only when it has both a page and an event id.
         */
        public boolean isValid() {
            if (TextUtils.isEmpty(page) || TextUtils.isEmpty(eventId))
                return false;
            return true;
        }

    }

}
