/*
 * Models a time-window task with start and end times, an ext string and locally kept flags for
 * upload, melting, invoked and a random start delay. fromJson reads the window fields and then
 * restores the flags from the local block set by the base class; updateFrom copies only those
 * flags and the block from another WindowTask, and toString writes all of it back out. Identity is
 * the id plus the window bounds and ext.
 */
package taskmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 窗口数据任务
 */
public final class WindowTask extends TaskBase {

    /**
     * 任务开始时间
     */
    public long start = 0;

    /**
     * 任务终止时间
     */
    public long end = 0;

    /**
     *附加字段
     */
    public String ext;

    /**
     * 是否上报
     */
    public boolean upload = false;

    /**
     * 是否融化数据
     */
    public final AtomicBoolean melting = new AtomicBoolean(false);

    /**
     * 任务是否已触发
     */
    public final AtomicBoolean invoked = new AtomicBoolean(false);

    /**
     * 任务开启的随机等待秒数
     */
    public long randomSeconds = 0;

    public WindowTask() {
        // Draws a delay of 1 to 599 seconds, since nextInt(599) yields 0 to 598.
        this.randomSeconds = 1 + new Random().nextInt(599);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // A missing start or end reads as 0, and a missing ext as an empty string.
        this.start = jsonObject.optLong("start");
        this.end = jsonObject.optLong("end");
        this.ext = jsonObject.optString("ext");

        if (null != this.localData) {
            this.invoked.set(this.localData.optBoolean("invoked", false));
            this.upload = this.localData.optBoolean("upload", false);
            this.melting.set(this.localData.optBoolean("melting", false));
            // A local block without randomSeconds sets it to 0, replacing the delay drawn in the
            // constructor; only when there is no local block at all does that draw survive.
            this.randomSeconds = this.localData.optLong("randomSeconds", 0);
        }
    }

    @Override
    public void updateFrom(TaskBase t) {
        // A t that is not a WindowTask, or that has no local block, leaves this object unchanged.
        if (!(t instanceof WindowTask)) {
            return;
        }
        if (null != t.localData){
            this.invoked.set(t.localData.optBoolean("invoked", false));
            this.upload = t.localData.optBoolean("upload", false);
            this.randomSeconds = t.localData.optLong("randomSeconds", 0);
            this.melting.set(t.localData.optBoolean("melting", false));
            this.localData = t.localData;
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof WindowTask)) {
            return false;
        }
        WindowTask o = (WindowTask) obj;
        return this.id == o.id && o.start == this.start && o.end == this.end && Objects.equals(o.ext, this.ext);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.start, this.end, this.ext);
    }

    @Override
    public @NonNull
    String toString() {

        String timerString = "";
        try {
            JSONObject json = new JSONObject();
            // put always writes id, start and end, while putOpt skips a null ext.
            json.put("id", this.id);
            json.put("start", this.start);
            json.put("end", this.end);
            json.putOpt("ext", this.ext);
            JSONObject localData = new JSONObject();
            localData.putOpt("upload", this.upload);
            localData.putOpt("invoked", this.invoked.get());
            localData.putOpt("randomSeconds", this.randomSeconds);
            localData.putOpt("melting", this.melting.get());
            this.localData = localData;
            json.putOpt("local", localData);

            timerString = json.toString();
        } catch (Throwable ignore) {}
        return timerString;
    }


}
