/*
 * Static lookup tables filled by init and read by getters that all share one class lock, so no
 * reader sees half-filled maps. Each entry is indexed four ways, and a later entry with a
 * duplicate id, name, update id or mask replaces the earlier one in that map. Until init succeeds,
 * every getter answers null, 0 or an empty list, and a failed read or parse leaves the earlier
 * tables unchanged.
 */
package com.weltetia.jdsdk.auraSetting;

import android.app.Application;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of the app's dynamic bundles: bundle id, bundle name, update id and switch mask of each, read by
 * {@link #init(String, Application)} from the asset {@code aura/<app>_bundles.json}, an array of
 * {"id", "name", "updateId", "switchMask"} in download order. Unknown keys answer null, or 0 for masks.
 */
public final class AuraBundleInfos {
    /**
     * The four maps share the same Info objects; only the key differs.
     */
    private static final Map<Integer, Info> BY_ID = new HashMap<>();
    private static final Map<String, Info> BY_NAME = new HashMap<>();
    private static final Map<String, Info> BY_UPDATE_ID = new HashMap<>();
    private static final Map<Long, Info> BY_MASK = new HashMap<>();
    /**
     * Keeps every update id in array order, duplicates included.
     */
    private static final List<String> DOWNLOAD_ORDER = new ArrayList<>();

    private static final class Info {
        final int id;
        final String name;
        final String updateId;
        final long switchMask;

        Info(int id, String name, String updateId, long switchMask) {
            this.id = id;
            this.name = name;
            this.updateId = updateId;
            this.switchMask = switchMask;
        }
    }

    private AuraBundleInfos() {
    }

    public static synchronized void init(String app, Application application) {
        // For example, app "x" reads "aura/x_bundles.json".
        String text = readAsset(application, "aura/" + app + "_bundles.json");
        JDJSONArray array;
        try {
            // Parse errors are treated like a missing asset.
            array = text == null ? null : JDJSON.parseArray(text);
        } catch (RuntimeException e) {
            array = null;
        }
        // Returns before clearing, so a failed reload keeps the old tables; an empty array,
        // however, clears them all.
        if (array == null) {
            return;
        }
        BY_ID.clear();
        BY_NAME.clear();
        BY_UPDATE_ID.clear();
        BY_MASK.clear();
        DOWNLOAD_ORDER.clear();
        for (int i = 0; i < array.size(); i++) {
            JDJSONObject item = array.optJSONObject(i);
            // Items that are not objects, or that have no "id", are skipped.
            if (item == null || !item.containsKey("id")) {
                continue;
            }
            int id = item.optInt("id");
            Info info = new Info(id, item.optString("name", null), item.optString("updateId", null),
                    item.optLong("switchMask", id));
            BY_ID.put(id, info);
            // Entries without a name cannot be found by name.
            if (info.name != null) {
                BY_NAME.put(info.name, info);
            }
            if (info.updateId != null) {
                BY_UPDATE_ID.put(info.updateId, info);
                // Entries without an update id are left out of the download order.
                DOWNLOAD_ORDER.add(info.updateId);
            }
            // Masks can collide: an entry whose mask defaulted to its id replaces any earlier
            // entry holding that mask.
            BY_MASK.put(info.switchMask, info);
        }
    }

    private static String readAsset(Application application, String path) {
        if (application == null) {
            return null;
        }
        try (InputStream in = application.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized String getBundleNameFromBundleId(int id) {
        Info info = BY_ID.get(id);
        return info == null ? null : info.name;
    }

    public static synchronized long getSwitchMaskFromBundleId(int id) {
        Info info = BY_ID.get(id);
        // An unknown id gives 0, the same as an entry whose mask is 0.
        return info == null ? 0L : info.switchMask;
    }

    public static synchronized long getSwitchMaskFromBundleName(String name) {
        Info info = name == null ? null : BY_NAME.get(name);
        return info == null ? 0L : info.switchMask;
    }

    public static synchronized String getBundleNameFromSwitchMask(long mask) {
        Info info = BY_MASK.get(mask);
        return info == null ? null : info.name;
    }

    public static synchronized String getBundleNameFromUpdateID(String updateId) {
        Info info = updateId == null ? null : BY_UPDATE_ID.get(updateId);
        return info == null ? null : info.name;
    }

    public static synchronized String getUpdateIdFromBundleName(String name) {
        Info info = name == null ? null : BY_NAME.get(name);
        return info == null ? null : info.updateId;
    }

    /** Update ids in the order bundles are downloaded. */
    public static synchronized List<String> getBundleDownloadOrder() {
        // A copy, so callers cannot change the stored order.
        return new ArrayList<>(DOWNLOAD_ORDER);
    }
}
