/*
 * Decides, field by field, whether collected risk data may be reported as-is or must be replaced
 * by a short marker string, for two report types, fix and alter. classifyField sorts each key into
 * NORMAL, SENSITIVE, DEPENDENT or SUPERVISED using TeeCallback, a local or remote name list, the
 * sensitive mode in SecurityConfig and per-biz configs. resolveValue turns that category, plus
 * privacy and config state, into a marker or null, and applyDefault fills empty values with the
 * category's marker. createFixHandler and createAlterHandler wire these into a
 * CollectionFieldHandler over a JSON payload, with stores that discard every write.
 */
package com.jd.stat.security.feature;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.jd.stat.security.BizConfig;
import com.jd.stat.security.SdkGlobalContext;
import com.jd.stat.security.SecurityConfig;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionFieldManager {
    /**
     * Local list of known field names, consulted only while the remote list in SecurityConfig is
     * disabled; names repeated in the array below, such as "awel" and "multi_open", are kept once
     * by the set.
     */
    private static final HashSet<String> knownFieldNames = new HashSet<String>();

    static {
        String[] fields = {
                "sensors","simulator","slf","accelerometer","gyroscope",
                "orientation","magneticField","light","multi_open","dasu",
                "vapp","gravity","az","ag","ro",
                "lg","jz","jw","aea","esa",
                "aead","awel","rPList","rootSuspicious","appCount",
                "appList","processCount","processList","btMac","uid",
                "gid","ctx","awel","jms","bootId",
                "fmd","frmd","vlmd","qmsl","multi_open",
                "fileAbnormal","virtualMemoryAbnormal","rm","fghv","nhyy","nctt"
        };
        knownFieldNames.addAll(Arrays.asList(fields));
    }

    /**
     * Counts a use of the key through TeeCallback, but only when the key classifies as SUPERVISED
     * for the given report type; other keys are ignored.
     */
    private static void flushSupervised(ReportType type, String key) {
        if (classifyField(type, key) == FieldType.SUPERVISED) {
            TeeCallback.countCall(key);
        }
    }

    /**
     * Resolver used by the fix handler through guardedFixValue; returns resolveValue's marker for
     * the key under ReportType.FIX, or null when the field may pass.
     */
    private static Object fixValueByName(String bi, String bvid, String key, Object value) {
        return resolveValue(ReportType.FIX, key, bi, bvid);
    }

    private static void applyFixField(String key, Object value) {
        flushSupervised(ReportType.FIX, key);
    }

    /**
     * Chooses the "fix" or "alter" prefix for config keys and is passed through every
     * classification step.
     */
    public enum ReportType {
        FIX, ALTER
    }

    /**
     * The category decides which marker replaces a field: NORMAL "a", SENSITIVE "d", DEPENDENT
     * "e", SUPERVISED "f".
     */
    public enum FieldType {
        NORMAL, SENSITIVE, DEPENDENT, SUPERVISED
    }

    /**
     * Maps the report type to the prefix used in config keys; for example, ALTER and field "uid"
     * make isStored look up "alter:uid". The default branch also yields "fix".
     */
    private static String reportTypeName(ReportType type) {
        switch (type) {
            case FIX:
                return "fix";
            case ALTER:
                return "alter";
            default:
                return "fix";
        }
    }

    /**
     * With the remote list enabled, SecurityConfig.isSensitiveField decides alone and the local
     * set is ignored; otherwise membership in knownFieldNames decides.
     */
    public static boolean isKnownField(ReportType type, String key) {
        if (SecurityConfig.getInstance().isRemoteListEnabled()) {
            return SecurityConfig.getInstance().isSensitiveField(key);
        }
        return knownFieldNames.contains(key);
    }

    /**
     * True for NORMAL fields, defers to isValidDependent for DEPENDENT and to TeeCallback with an
     * empty biz id for SUPERVISED, and false for SENSITIVE, which falls to the default branch.
     */
    public static boolean isAllowed(ReportType type, String fieldName) {
        switch (classifyField(type, fieldName)) {
            case NORMAL:
                return true;
            case DEPENDENT:
                return isValidDependent(type, fieldName, "", "");
            case SUPERVISED:
                return TeeCallback.isAllowed(fieldName, "");
            default:
                return false;
        }
    }

    /**
     * Looks up "<type>:<field>" among SecurityConfig's dependent fields; for example, FIX and
     * "appList" check "fix:appList". A hit makes classifyField return DEPENDENT for a field that
     * is not on the known list.
     */
    public static boolean isStored(ReportType type, String fieldName) {
        return SecurityConfig.getInstance().isDependentField(reportTypeName(type) + ":" + fieldName);
    }

    /**
     * A dependent field passes only if both ids are non-empty, a biz config exists for bi whose
     * version equals bvid, its status is 2, it lists the type-and-field key, and canCollect2
     * accepts that key for bvid; the first failing check returns false.
     */
    private static boolean isValidDependent(ReportType type, String fieldName, String bi, String bvid) {
        if (TextUtils.isEmpty(bvid)) {
            return false;
        }
        if (TextUtils.isEmpty(bi)) {
            return false;
        }
        BizConfig bn = SecurityConfig.getInstance().getBizConfig(bi);
        if (bn == null || !TextUtils.equals(bn.getVersion(), bvid)) {
            return false;
        }
        if (bn.getStatus() != 2) {
            return false;
        }
        // Key built from the report type name, a colon and the field name; it must be listed in
        // the biz config and is also the key handed to canCollect2.
        String typeKey = androidx.fragment.app.ThreePartStrings.append(new StringBuilder(), reportTypeName(type), ":", fieldName);
        if (!bn.hasField(typeKey)) {
            return false;
        }
        return SdkGlobalContext.canCollect2(typeKey, bvid);
    }

    /**
     * Treats null, the empty string, the marker "a", and an empty JSONArray or JSONObject as
     * empty; any other value, including 0 or false, counts as present.
     */
    private static boolean isEmptyValue(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return ((String) value).equals("a") || ((String) value).length() == 0;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length() == 0;
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).length() == 0;
        }
        return false;
    }

    /**
     * Returns a marker string that replaces the field, or null when the field may be collected. A
     * forbidden field gives "a" whatever its category. For example, a known field in sensitive
     * mode 2 with privacy not open gives "a", while in mode 1 it classifies as SENSITIVE and gives
     * "d".
     */
    private static Object resolveValue(ReportType type, String fieldName, String bi, String bvid) {
        FieldType category = classifyField(type, fieldName);
        if (SdkGlobalContext.isForbidden(fieldName)) {
            return "a";
        }
        switch (category) {
            case NORMAL:
                // A NORMAL field is masked only when it is on the known list and privacy is not
                // open; a NORMAL field that is not on the list passes with null.
                if (isKnownField(type, fieldName) && !SdkGlobalContext.isPrivacyOpen()) {
                    return "a";
                }
                return null;
            case SENSITIVE:
                return "d";
            case DEPENDENT:
                if (!isValidDependent(type, fieldName, bi, bvid)) {
                    return "e";
                }
                return null;
            case SUPERVISED:
                if (!TeeCallback.isAllowed(fieldName, bi)) {
                    return "f";
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Order matters: the supervised check wins over the known list, and the known list wins over
     * the dependent config, so a key found in both the known list and the dependent config is
     * never DEPENDENT.
     */
    public static FieldType classifyField(ReportType type, String key) {
        if (TeeCallback.isSupervisedKey(key)) {
            return FieldType.SUPERVISED;
        }
        if (isKnownField(type, key)) {
            // Sensitive mode 1 forces SENSITIVE and 2 forces NORMAL; any other value leaves the
            // choice to SdkGlobalContext.closeSensitive.
            int ms = SecurityConfig.getInstance().getSensitiveMode();
            if (ms == 1) {
                return FieldType.SENSITIVE;
            } else if (ms == 2) {
                return FieldType.NORMAL;
            } else if (SdkGlobalContext.closeSensitive) {
                return FieldType.SENSITIVE;
            } else {
                return FieldType.NORMAL;
            }
        }
        if (isStored(type, key)) {
            return FieldType.DEPENDENT;
        }
        return FieldType.NORMAL;
    }


    /**
     * Store given to the fix handler; both put and remove do nothing, so every store write from
     * the handler is discarded.
     */
    private static final CollectionFieldHandler.FieldStore quietCallback = new CollectionFieldHandler.FieldStore() {
        @SuppressLint("ApplySharedPref")
        @Override
        public void remove(String s) {}

        @SuppressLint("ApplySharedPref")
        @Override
        public void put(String s, Object o) {}
    };

    // Empty values are replaced by the marker of the field's type
    private static Object applyDefault(ReportType type, String key, Object value, String bi, String bvid) {
        FieldType category = classifyField(type, key);
        // Example: a SENSITIVE field whose value is "" or "a" becomes "d", while a non-empty value
        // such as "x" is returned unchanged.
        switch (category) {
            case NORMAL:
                return isEmptyValue(value) ? "a" : value;
            case SENSITIVE:
                return isEmptyValue(value) ? "d" : value;
            case DEPENDENT:
                return isEmptyValue(value) ? "e" : value;
            case SUPERVISED:
                return isEmptyValue(value) ? "f" : value;
            default:
                return isEmptyValue(value) ? "a" : value;
        }
    }

    private static Object fixValue(final String bi, final String bvid, final String key, Object value) {
        return applyDefault(ReportType.FIX, key, value, bi, bvid);
    }

    public static void applyFix(Object payload, String key) {
        applyFixField(key, payload);
    }

    /**
     * Builds a handler over jsonPayload for fix reports and binds bi and bvid into the resolver
     * and filler, so the dependent and supervised checks use this business's ids; the listener
     * counts supervised keys.
     */
    public static CollectionFieldHandler createFixHandler(final JSONObject jsonPayload, final String bi, final String bvid) {
        CollectionFieldHandler builder = new CollectionFieldHandler(jsonPayload);

        builder.setStore(quietCallback);
        builder.setResolver((key, value) -> guardedFixValue(bi, bvid, key, value));
        builder.setListener((key, value) -> applyFix(value, key));
        builder.setFiller((String key, Object value) -> fixValue(bi, bvid, key, value));

        return builder;
    }

    private static Object resolveAlterValue(String bi, String bvid, String key, Object value) {
        return resolveValue(ReportType.ALTER, key, bi, bvid);
    }

    private static void applyAlterField(String key, Object value) {
        flushSupervised(ReportType.ALTER, key);
    }


    /**
     * Store for the alter handler, which discards every put and remove just as quietCallback does.
     */
    private static final CollectionFieldHandler.FieldStore quietLogger = new CollectionFieldHandler.FieldStore() {
        @SuppressLint("ApplySharedPref")
        @Override
        public void remove(String s) {}

        @SuppressLint("ApplySharedPref")
        @Override
        public void put(String s, Object o) { }
    };

    private static Object alterFieldResolved(String bi, String bvid, String key, Object value) {
        return applyDefault(ReportType.ALTER, key, value, bi, bvid);
    }

    /**
     * Public alter-report counterpart of guardedFixValue: returns the marker from resolveValue
     * under ReportType.ALTER, or null.
     */
    public static Object alterValue(String bi, String bvid, String key, Object value) {
        return resolveAlterValue(bi, bvid, key, value);
    }

    /**
     * Fills empty alter-report values with the category marker through applyDefault; non-empty
     * values come back unchanged.
     */
    public static Object alterFieldValue(String bi, String bvid, String key, Object value) {
        return alterFieldResolved(bi, bvid, key, value);
    }

    public static void applyAlter(Object payload, String key) {
        applyAlterField(key, payload);
    }

    public static Object guardedFixValue(String bi, String bvid, String key, Object value) {
        return fixValueByName(bi, bvid, key, value);
    }

    /**
     * Same wiring as createFixHandler but under ReportType.ALTER, except that the listener is a
     * new HttpSettingFactory instance instead of applyAlter.
     */
    public static CollectionFieldHandler createAlterHandler(final JSONObject jsonPayload, final String bi, final String bvid) {
        CollectionFieldHandler builder = new CollectionFieldHandler(jsonPayload);

        builder.setStore(quietLogger);
        builder.setResolver((key, value) -> alterValue(bi, bvid, key, value));
        builder.setListener(new com.jd.jdlite.lib.home.presenter.interactor.HttpSettingFactory());
        builder.setFiller((String key, Object value) -> alterFieldValue(bi, bvid, key, value));

        return builder;
    }
}
