/*
 * Models a scheduled task whose server fields and locally kept run state share one JSON shape:
 * fromJson reads the server fields and then, when the base class found a local block, restores
 * result, timing, status and the invoked flag from it. updateFrom later moves only that local
 * state over from a freshly parsed copy, and toString writes everything back out, rebuilding the
 * local block from the current fields. Numeric codes map to the TaskBase enums, with unknown codes
 * falling to a default. Two tasks are equal when both id and version match.
 */
package taskmodel;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时任务
 */
public final class ScheduledTask extends TaskBase {

    /**
     * 版本号
     */
    public int version;

    /**
     * 事件类型
     */

    public EventType eventType;

    /**
     * 触发事件名称
     */
    public String eventName;

    /**
     * 平台类型
     */
    public int platform;

    /**
     * 是否上报
     */
    public boolean needReport;

    /**
     * 触发策略
     */
    public TriggerType triggerType;

    /**
     * 延时范围(秒)
     */
    public Pair<Integer, Integer> delayScope;

    // fatigueLevel 时长(毫秒)
    public long fatigueMillis = 0;

    // 超时时长
    public long timeoutMillis = 3000;

    /**
     * 关联规则列表
     */
    public final ArrayList<Integer> associatedRules = new ArrayList<>();

    /**
     * 最近一次运行的判定结果
     */
    public TaskResult taskResult = TaskResult.UNKNOWN;

    /**
     * 扩展字段
     */
    public JSONObject extParams;
    /**
     * 上一次执行时间
     */
    public long lastExecuteTime = 0;

    /**
     * 上一次汇报时间
     * */
    public long lastReportTime = 0;

    /**
     * 开启时间
     */
    public long startTime = 0;

    /**
     * 执行状态
     */
    public ExecuteStatus executeStatus = ExecuteStatus.PENDING;

    /**
     * 是否已触发
     */
    public final AtomicBoolean invoked = new AtomicBoolean(false);

    // 计数器
    public final AtomicInteger counter = new AtomicInteger(0);

    @Override
    public void fromJson(JSONObject jsonObject) {
        // super.fromJson must run first: it sets id and localData, and the whole local-state
        // section below returns early when localData is null.
        super.fromJson(jsonObject);
        this.version = jsonObject.optInt("version");
        // Only code 1 means UPLOAD; 2, 0, a missing key or any other value give TERMINAL.
        this.eventType = jsonObject.optInt("eventType") == 1 ?
                EventType.UPLOAD : EventType.TERMINAL;

        this.eventName = jsonObject.optString("eventName");
        this.platform = jsonObject.optInt("platform");
        this.needReport = jsonObject.optBoolean("needReport");
        // A missing triggerType reads as 0 and, like any code other than 2 (EXTERNAL) or 3 (ONCE),
        // becomes SCHEDULED.
        int trigger = jsonObject.optInt("triggerType");
        if (trigger == TriggerType.EXTERNAL.getVal()) {
            this.triggerType = TriggerType.EXTERNAL;
        } else if (trigger == TriggerType.ONCE.getVal()){
            this.triggerType = TriggerType.ONCE;
        } else {
            this.triggerType = TriggerType.SCHEDULED;
        }

        // delayScope arrives as "min,max" in seconds, e.g. "10,20" gives the pair (10, 20); a
        // value without exactly one comma, or with a part that is not an integer, leaves the field
        // as it was.
        String delayScope = jsonObject.optString("delayScope", "");
        if (!TextUtils.isEmpty(delayScope)) {
            String[] splits = delayScope.split(",");
            if (splits.length == 2) {
                try {
                    int start = Integer.parseInt(splits[0]);
                    int end = Integer.parseInt(splits[1]);
                    this.delayScope = new Pair<>(start, end);
                } catch (NumberFormatException ignore) {}
            }
        }
        // fatigueLevel 单位为秒，转换为毫秒
        this.fatigueMillis = jsonObject.optInt("fatigueLevel") * 1000L;
        // A missing timeOut keeps the current value (3000 by default).
        this.timeoutMillis = jsonObject.optLong("timeOut", this.timeoutMillis);
        // Entries are appended to the existing list, and entries that cannot be read as integers
        // are skipped, e.g. [4, "x", 7] adds 4 and 7.
        JSONArray arr = jsonObject.optJSONArray("associatedRuleList");
        if (null != arr) {
            for (int i = 0; i < arr.length(); ++i) {
                try {
                    associatedRules.add(arr.getInt(i));
                } catch (JSONException ignore) {}
            }
        }
        if (null == localData) {
            return;
        }

        // optInt returns 0 for a missing key, so a local block without taskResult restores WHITE
        // rather than UNKNOWN.
        int result = localData.optInt("taskResult");
        if (result == -1) {
            this.taskResult = TaskResult.INVALID;
        } else if (result == 0) {
            this.taskResult = TaskResult.WHITE;
        } else if (result == 1) {
            this.taskResult = TaskResult.BLACK;
        } else {
            this.taskResult = TaskResult.UNKNOWN;
        }

        // extParams is replaced even when the key is absent, becoming null.
        this.extParams = localData.optJSONObject("extParams");
        if (localData.has("lastExecuteTime")) {
            this.lastExecuteTime = localData.optLong("lastExecuteTime");
        }
        if (localData.has("lastReportTime")) {
            this.lastReportTime = localData.optLong("lastReportTime");
        }
        if (localData.has("startTime")) {
            this.startTime = localData.optLong("startTime");
            // Only runs when local holds a startTime key whose value is 0: with delayScope (10,
            // 20), nextInt(11) yields 0 to 10, plus 10 gives 10 to 20 seconds, so startTime
            // becomes now plus 10000 to 20000 ms; a nonzero stored value is kept as is.
            if (this.startTime == 0 && null != this.delayScope) {
                // 在延时范围内随机取秒数作为开启时间
                this.startTime = (new Random().nextInt(this.delayScope.second - this.delayScope.first + 1) + this.delayScope.first) * 1000L + System.currentTimeMillis();
            }
        }
        // Code 1 is RUNNING and 2 is FINISHED; a missing key or any other code, including
        // PENDING's own code 3, gives PENDING.
        int status = localData.optInt("executeStatus");
        if (status == 1) {
            this.executeStatus = ExecuteStatus.RUNNING;
        } else if (status == 2) {
            this.executeStatus = ExecuteStatus.FINISHED;
        } else {
            this.executeStatus = ExecuteStatus.PENDING;
        }
        this.invoked.set(localData.optBoolean("invoked", false));
    }

    @Override
    public void updateFrom(TaskBase t) {
        if (!(t instanceof ScheduledTask)) {
            return;
        }
        // Only local state is taken from t; server fields such as version, triggerType and
        // delayScope stay as they are, and a t without a local block changes nothing.
        if (null == t.localData) {
            return;
        }
        int result = t.localData.optInt("taskResult");
        if (result == -1) {
            this.taskResult = TaskResult.INVALID;
        } else if (result == 0) {
            this.taskResult = TaskResult.WHITE;
        } else if (result == 1) {
            this.taskResult = TaskResult.BLACK;
        } else {
            this.taskResult = TaskResult.UNKNOWN;
        }

        this.extParams = t.localData.optJSONObject("extParams");
        if (t.localData.has("lastExecuteTime")) {
            this.lastExecuteTime = t.localData.optLong("lastExecuteTime");
        }
        if (t.localData.has("lastReportTime")) {
            this.lastReportTime = t.localData.optLong("lastReportTime");
        }
        // Unlike fromJson, a stored startTime of 0 is copied unchanged and no random start inside
        // delayScope is drawn.
        if (t.localData.has("startTime")) {
            this.startTime = t.localData.optLong("startTime");
        }
        int status = t.localData.optInt("executeStatus");
        if (status == 1) {
            this.executeStatus = ExecuteStatus.RUNNING;
        } else if (status == 2) {
            this.executeStatus = ExecuteStatus.FINISHED;
        } else {
            this.executeStatus = ExecuteStatus.PENDING;
        }

        // 更新触发状态
        this.invoked.set(t.localData.optBoolean("invoked", false));
        // From here on this task and t hold the same JSONObject instance as their local block.
        this.localData = t.localData;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof ScheduledTask)) {
            return false;
        }
        ScheduledTask o = (ScheduledTask) obj;
        // version is part of identity, so the same id at two versions counts as two different
        // tasks.
        return this.id == o.id && this.version == o.version;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of id followed by version, e.g. id 12 and version 3 give
        // "123".hashCode(), so tasks equal under equals always hash alike.
        StringBuilder builder = new StringBuilder();
        builder.append(id).append(version);
        return builder.toString().hashCode();
    }

    @Override
    public @NonNull
    String toString() {
        String timerString = "";
        try {
            JSONObject json = new JSONObject();
            json.putOpt("version", version);
            // putOpt drops null values, so a null eventType or triggerType leaves its key out, and
            // reading the text back gives TERMINAL or SCHEDULED.
            json.putOpt("eventType", null != eventType ? eventType.getVal() : null);
            json.putOpt("eventName", eventName);
            json.putOpt("platform", platform);
            json.putOpt("needReport", needReport);
            json.putOpt("triggerType", null != triggerType ? triggerType.getVal() : null);
            // Converts back to whole seconds to match fromJson, e.g. 5000 ms writes 5.
            json.putOpt("fatigueLevel", fatigueMillis / 1000);
            json.putOpt("timeOut", timeoutMillis);
            json.putOpt("id", id);
            json.putOpt("associatedRuleList", new JSONArray(associatedRules));
            // Writes "min,max" again, or an empty string that fromJson reads back as no delay
            // range.
            json.putOpt("delayScope", null != this.delayScope ? String.valueOf(this.delayScope.first) + "," + String.valueOf(this.delayScope.second) : "");
            JSONObject localData = new JSONObject();
            localData.putOpt("lastExecuteTime", this.lastExecuteTime);
            localData.putOpt("lastReportTime", this.lastReportTime);
            localData.putOpt("startTime", this.startTime);
            localData.putOpt("executeStatus", this.executeStatus.getVal());
            localData.putOpt("extParams", this.extParams);
            localData.putOpt("taskResult", this.taskResult.getVal());
            localData.putOpt("invoked", invoked.get());
            // Replaces localData with the freshly built block, so after this call localData
            // matches what was just serialized.
            this.localData = localData;
            json.putOpt("local", localData);

            timerString = json.toString();
        } catch (JSONException ignore) {}
        // Returns an empty string if building the JSON throws.
        return timerString;
    }
}
