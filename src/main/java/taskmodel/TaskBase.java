/*
 * Base for the task models: it holds the id and the raw local JSON block used by every subclass,
 * parses both in fromJson, and defines the integer-coded enums that subclasses map to and from
 * JSON.
 */
package taskmodel;

import org.json.JSONObject;

/**
 * 定时数据任务父类
 */
public abstract class TaskBase {

    /**
     * 任务id
     */
    public int id;

    /**
     * 本地字段
     */
    public JSONObject localData;

    public enum TaskResult {
        INVALID(-1),
        WHITE(0),
        BLACK(1),
        UNKNOWN(2);

        TaskResult(int val) {
            this.val = val;
        }

        private int val;

        public int getVal() {
            return val;
        }
    }

    /**
     * 任务模板通用字段
     */
    public enum TriggerType {
        SCHEDULED(1), // 定时触发
        EXTERNAL(2),  // 外部触发
        ONCE(3);      // 一次性触发

        TriggerType(int val) {
            this.val = val;
        }

        private int val;

        public int getVal() {
            return val;
        }
    }

    /**
     * 任务模板通用字段
     */
    public enum ExecuteStatus {
        RUNNING(1),
        FINISHED(2),
        PENDING(3);

        ExecuteStatus(int val) {
            this.val = val;
        }

        private int val;

        public int getVal() {
            return val;
        }
    }

    /**
     * 任务模板通用字段
     */
    public enum EventType {
        UPLOAD(1),
        TERMINAL(2);

        EventType(int val) {
            this.val = val;
        }

        private int val;

        public int getVal() {
            return val;
        }

        /**
         * setVal changes the code on the enum constant itself, so the new value is seen by every
         * user of that constant for the rest of the process.
         */
        public void setVal(int val) {
            this.val = val;
        }
    }

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject.has("id")) {
            id = jsonObject.optInt("id");
        }
        // optJSONObject returns null when local is not a JSON object, so such a value clears
        // localData, while a missing key keeps the old block.
        if (jsonObject.has("local")) {
            this.localData = jsonObject.optJSONObject("local");
        }
    }

    public abstract void updateFrom(TaskBase t);
}
