/*
 * Plain log entry that turns itself into a JSON object with short keys (time, level, code, msg,
 * function, ext), writing the timestamp and code as strings rather than numbers.
 */
package taskmodel;

import org.json.JSONObject;

/**
 * 日志实体bean
 */
public final class LogRecord {
    public enum LogLevel {
        DEBUG   ("DEBUG"),
        INFO    ("INFO"),
        WARN    ("WARN"),
        ERROR   ("ERROR");

        private String mName;

        LogLevel(String name){
            mName = name;
        }

        public String getName(){
            return mName;
        }

    }

    public long timestamp;  // 时间戳
    public LogLevel level;
    public int code;        // 日志 code
    public String message;  // 日志描述信息
    public String function; // 方法名
    public String extra;    // 扩展信息


    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // putOpt skips null values, so a null message, function or extra leaves its key out; a
        // null level throws inside the try, the error is swallowed, and the object then holds only
        // time.
        try {
            json.putOpt("time", Long.toString(timestamp));
            json.putOpt("level", level.getName());
            json.putOpt("code", Integer.toString(code));
            json.putOpt("msg", message);
            json.putOpt("function", this.function);
            json.putOpt("ext", extra);
        } catch (Throwable ignore) {}
        return json;
    }

    @Override
    public String toString() {
        // Builds the same JSON as toJson and returns its text form.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("time", Long.toString(timestamp));
            json.putOpt("level", level.getName());
            json.putOpt("code", Integer.toString(code));
            json.putOpt("msg", message);
            json.putOpt("function", this.function);
            json.putOpt("ext", extra);
        } catch (Throwable ignore) {}
        return json.toString();
    }

}
