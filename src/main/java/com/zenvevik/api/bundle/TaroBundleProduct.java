/*
 * Holds a bundle description (signature, id, version, url, regions, loading strategy and an
 * optional nested PrevVersion range) read from or written to JSON, and avoids rebuilding the JSON
 * when nothing has changed. Parsing keeps the source JSONObject, and fromJson also keeps the
 * source text. Each setter drops those caches and sets changed, but only when the new value
 * differs from the old one. toJSONObject and toJson hand back the cached form while neither this
 * object nor its PrevVersion is marked changed, and otherwise build from the fields.
 * markAsUnchanged captures the current fields as the new cached form.
 */
package com.zenvevik.api.bundle;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TaroBundleProduct {
    /**
     * toJSONObject returns this exact reference while unchanged, so edits the caller makes to it
     * show up in the output.
     */
    private JSONObject originalJsonObject;
    /**
     * Set only by fromJson and markAsUnchanged; lets toJson return the input text verbatim, with
     * its spacing and key order.
     */
    private String originalJson;
    /**
     * Set true by the all-args constructor or by a setter that changes a value; parsing and
     * markAsUnchanged set it false.
     */
    private boolean changed;
    private String signature;
    private String bundleId;
    private String version;
    private String url;
    private String regions;
    /**
     * Defaults to 0 when the key is missing on parse.
     */
    private int loadingStrategy;
    private PrevVersion prevVersion;

    public TaroBundleProduct() {
        // A blank instance starts unchanged but has no caches, so its first toJSONObject call
        // builds from the null fields.
        this.changed = false; // 初始状态未改变
    }

    @Override
    public String toString() {
        return "TaroBundleProduct{" +
                "signature='" + signature + '\'' +
                ", bundleId='" + bundleId + '\'' +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", regions='" + regions + '\'' +
                ", loadingStrategy=" + loadingStrategy +
                ", prevVersion=" + prevVersion +
                ", changed=" + changed +
                '}';
    }

    public TaroBundleProduct(String signature, String bundleId, String version, String url, String regions, int loadingStrategy, PrevVersion prevVersion) {
        this.signature = signature;
        this.bundleId = bundleId;
        this.version = version;
        this.url = url;
        this.regions = regions;
        this.loadingStrategy = loadingStrategy;
        this.prevVersion = prevVersion;
        // Marked changed so serialization builds from these fields instead of looking for a cache
        // that does not exist.
        this.changed = true; // 通过构造函数创建时视为修改过
    }

    public static class PrevVersion {
        private JSONObject originalJsonObject;
        private boolean changed;
        private String min;
        private String max;
        private String disabled;

        public PrevVersion() {
            this.changed = false;
        }

        @Override
        public String toString() {
            return "PrevVersion{" +
                    "min='" + min + '\'' +
                    ", max='" + max + '\'' +
                    ", disabled='" + disabled + '\'' +
                    ", changed=" + changed +
                    '}';
        }

        public PrevVersion(String min, String max, String disabled) {
            this.min = min;
            this.max = max;
            this.disabled = disabled;
            this.changed = true; // 通过构造函数创建时视为修改过
        }

        /**
         * Drops only the cached object, since PrevVersion keeps no cached string.
         */
        private void clearCache() {
            this.originalJsonObject = null;
            this.changed = true; // 标记字段被修改
        }

        public static PrevVersion fromJSONObject(JSONObject obj) {
            PrevVersion p = new PrevVersion();
            p.min = obj.optString("min", null);
            p.max = obj.optString("max", null);
            p.disabled = obj.optString("disabled", null);
            // Keeps a reference to the caller's object, which toJSONObject hands back while
            // unchanged.
            p.originalJsonObject = obj;
            p.changed = false; // 解析自JSON时未修改
            return p;
        }

        public static PrevVersion fromJson(String json) throws JSONException {
            return fromJSONObject(new JSONObject(json));
        }

        /**
         * Compares only min, max and disabled and ignores the changed flag and cache; the outer
         * setPrevVersion uses this to decide whether to clear its own cache.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PrevVersion that = (PrevVersion) o;
            return Objects.equals(min, that.min) &&
                    Objects.equals(max, that.max) &&
                    Objects.equals(disabled, that.disabled);
        }

        public String getDisabled() {
            return disabled;
        }

        public String getMax() {
            return max;
        }

        public String getMin() {
            return min;
        }

        @Override
        public int hashCode() {
            return Objects.hash(min, max, disabled);
        }

        public void setDisabled(String disabled) {
            // The cache is cleared only on a real change, so setting the same value keeps the
            // cached form; the other setters follow the same rule.
            if (!Objects.equals(this.disabled, disabled)) {
                this.clearCache();
            }
            this.disabled = disabled;
        }

        public void setMax(String max) {
            if (!Objects.equals(this.max, max)) {
                this.clearCache();
            }
            this.max = max;
        }

        public void setMin(String min) {
            if (!Objects.equals(this.min, min)) {
                this.clearCache();
            }
            this.min = min;
        }

        /**
         * Rebuilt JSON leaves out null fields, because org.json's put with a null value removes
         * the key.
         */
        public JSONObject toJSONObject() throws JSONException {
            if (!this.changed && this.originalJsonObject != null) {
                return this.originalJsonObject;
            }
            JSONObject obj = new JSONObject();
            obj.put("min", min);
            obj.put("max", max);
            obj.put("disabled", disabled);
            return obj;
        }

        public String toJson() throws JSONException {
            return toJSONObject().toString();
        }
    }

    private void clearCache() {
        this.originalJson = null;
        this.originalJsonObject = null;
        this.changed = true; // 标记字段被修改
    }

    public static TaroBundleProduct fromJSONObject(JSONObject obj) throws JSONException {
        TaroBundleProduct b = new TaroBundleProduct();
        b.signature = obj.optString("signature", null);
        b.bundleId = obj.optString("bundleId", null);
        b.version = obj.optString("version", null);
        b.url = obj.optString("url", null);
        b.regions = obj.optString("regions", null);
        b.loadingStrategy = obj.optInt("loadingStrategy", 0);
        // prevVersion is read only when the key is present and not JSON null; a value that is not
        // an object makes getJSONObject throw JSONException.
        if (obj.has("prevVersion") && !obj.isNull("prevVersion")) {
            b.prevVersion = PrevVersion.fromJSONObject(obj.getJSONObject("prevVersion"));
        }
        b.originalJsonObject = obj;
        b.changed = false; // 解析自JSON时未修改
        return b;
    }

    public static TaroBundleProduct fromJson(String json) throws JSONException {
        // fromJSONObject already records the object and clears changed; this also keeps the raw
        // text. For example, input with extra spaces comes back from toJson with those spaces
        // until a setter changes a value.
        JSONObject obj = new JSONObject(json);
        TaroBundleProduct b = fromJSONObject(obj);
        b.originalJson = json;
        b.originalJsonObject = obj;
        b.changed = false; // 解析自JSON时未修改
        return b;
    }

    public String getBundleId() {
        return bundleId;
    }

    public int getLoadingStrategy() {
        return loadingStrategy;
    }

    public PrevVersion getPrevVersion() {
        return prevVersion;
    }

    public String getRegions() {
        return regions;
    }

    public String getSignature() {
        return signature;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * changed is cleared first: if a cached object still exists and PrevVersion is unchanged,
     * toJSONObject hands it back, otherwise it builds one from the fields. If building fails, the
     * object is marked changed again so the caches are not served.
     */
    public void markAsUnchanged() {
        this.changed = false;
        // Update caches after marking as unchanged
        try {
            this.originalJsonObject = toJSONObject();
            this.originalJson = originalJsonObject.toString();
        } catch (JSONException e) {
            this.changed = true;
        }
    }

    public void setBundleId(String bundleId) {
        if (!Objects.equals(this.bundleId, bundleId)) {
            this.clearCache();
        }
        this.bundleId = bundleId;
    }

    public void setLoadingStrategy(int loadingStrategy) {
        if (this.loadingStrategy != loadingStrategy) {
            this.clearCache();
        }
        this.loadingStrategy = loadingStrategy;
    }

    public void setPrevVersion(PrevVersion prevVersion) {
        // Uses PrevVersion.equals, so an equal replacement keeps this object's caches, but the new
        // instance's own flag still counts. For example, setPrevVersion(new PrevVersion("1", "2",
        // null)) over an equal parsed range leaves isChanged false, yet that constructor marks the
        // new PrevVersion changed, so toJson rebuilds.
        if (!Objects.equals(this.prevVersion, prevVersion)) {
            this.clearCache();
        }
        this.prevVersion = prevVersion;
    }

    public void setRegions(String regions) {
        if (!Objects.equals(this.regions, regions)) {
            this.clearCache();
        }
        this.regions = regions;
    }

    public void setSignature(String signature) {
        if (!Objects.equals(this.signature, signature)) {
            this.clearCache();
        }
        this.signature = signature;
    }

    public void setUrl(String url) {
        if (!Objects.equals(this.url, url)) {
            this.clearCache();
        }
        this.url = url;
    }

    public void setVersion(String version) {
        if (!Objects.equals(this.version, version)) {
            this.clearCache();
        }
        this.version = version;
    }

    public JSONObject toJSONObject() throws JSONException {
        // The cache is used only when neither level is changed and a cached object exists; a
        // freshly constructed object has none, so it builds from the fields.
        if (unchangedSinceParse() && this.originalJsonObject != null) {
            return this.originalJsonObject;
        }
        JSONObject obj = new JSONObject();
        obj.put("signature", signature);
        obj.put("bundleId", bundleId);
        obj.put("version", version);
        obj.put("url", url);
        obj.put("regions", regions);
        obj.put("loadingStrategy", loadingStrategy);
        // When unset, prevVersion is left out rather than written as null.
        if (prevVersion != null) {
            obj.put("prevVersion", prevVersion.toJSONObject());
        }
        return obj;
    }

    public String toJson() throws JSONException {
        // Prefers the original text over the cached object, so a result from fromJSONObject, which
        // has no text, falls through to toJSONObject().toString().
        if (unchangedSinceParse() && this.originalJson != null) {
            return this.originalJson;
        }
        return this.toJSONObject().toString();
    }

    private boolean unchangedSinceParse() {
        // Checks the nested flag too because PrevVersion setters mark only PrevVersion. For
        // example, getPrevVersion().setMin("3") leaves isChanged() false but makes toJson rebuild.
        return !this.changed && (prevVersion == null || !prevVersion.changed);
    }

    public String toJsonPretty() throws JSONException {
        // Indents by four spaces; when the cache applies it prints the cached object, not the
        // original text, so spacing can differ from the input.
        return this.toJSONObject().toString(4);
    }
}
