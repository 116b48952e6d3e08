/*
 * Holds one rule record: fromJson fills the public fields from a JSON object, updateFrom copies
 * only the locally kept save flag and local block from another BinaryRule, and toString writes the
 * fields back as JSON with a freshly built local block. Equality and hashing use only id, so two
 * records with the same id but different version or name count as equal. The base fromJson must
 * run first because it sets localData, which the isSave read at the end depends on.
 */
package taskmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 规则实体
 */
public final class BinaryRule extends TaskBase {
    /**
     * 版本
     */
    public int version;

    /**
     * 规则名称
     */
    public String ruleName;

    /**
     * 平台
     */
    public int platform;

    /**
     * 加密结果资源oss路径
     */
    public String encryptedBinOss;

    /**
     * 加密结果sha256
     */
    public String encryptedBinSha256;

    /**
     * 是否使用本地资源
     */
    public final AtomicBoolean localBin = new AtomicBoolean(false);

    /**
     * 本地文件是否保存
     */
    public boolean isSave = true;

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);

        // Each field is overwritten only when its key is present, so a partial JSON object keeps
        // the earlier values of the fields it leaves out.
        if (jsonObject.has("version")) {
            this.version = jsonObject.optInt("version");
        }
        if (jsonObject.has("ruleName")) {
            this.ruleName = jsonObject.optString("ruleName");
        }
        if (jsonObject.has("platform")) {
            this.platform = jsonObject.optInt("platform");
        }
        if (jsonObject.has("encryptedBinOss")) {
            this.encryptedBinOss = jsonObject.optString("encryptedBinOss");
        }
        if (jsonObject.has("encryptedBinSha256")) {
            this.encryptedBinSha256 = jsonObject.optString("encryptedBinSha256");
        }
        if (jsonObject.has("localBin")) {
            this.localBin.set(jsonObject.optBoolean("localBin"));
        }

        // A missing local block keeps isSave at its current value, while a local block without an
        // isSave key resets it to true.
        if (null != this.localData) {
            this.isSave = this.localData.optBoolean("isSave", true);
        }
    }

    @Override
    public void updateFrom(TaskBase t) {
        // A t that is not a BinaryRule, or that has no local block, leaves this object unchanged;
        // otherwise isSave defaults to true when absent and this object shares t's local
        // JSONObject.
        if (!(t instanceof BinaryRule)) {
            return;
        }
        if (null != t.localData){
            this.isSave = t.localData.optBoolean("isSave", true);
            this.localData = t.localData;
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof BinaryRule)) {
            return false;
        }
        BinaryRule o = (BinaryRule) obj;
        return this.id == o.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public @NonNull
    String toString() {
        try {
            JSONObject json = new JSONObject();
            json.putOpt("id", this.id);
            json.putOpt("version", this.version);
            json.putOpt("ruleName", this.ruleName);
            json.putOpt("platform", this.platform);
            json.putOpt("encryptedBinOss", this.encryptedBinOss);
            json.putOpt("encryptedBinSha256", this.encryptedBinSha256);
            json.putOpt("localBin", this.localBin.get());

            // Rebuilding local here replaces this.localData with an object that holds only isSave,
            // so any other keys read earlier from the local block are gone after the first
            // toString.
            JSONObject localData = new JSONObject();
            localData.putOpt("isSave", this.isSave);
            this.localData = localData;
            json.putOpt("local", localData);

            return json.toString();
        } catch (Throwable ignore) {
            return null;
        }
    }

}
