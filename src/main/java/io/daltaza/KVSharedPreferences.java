/*
 * Implements a SharedPreferences view over two stores with the same name: the daltaZa key-value
 * store and the platform preferences file. Every read goes through getDelegate(), which picks the
 * platform file once setAdapterModule() has been called and daltaZa otherwise, while edit() always
 * returns an editor over daltaZa. Typed getters can also read the same key from the platform file
 * and hand both values to the shared thread pool, which compares them again before filling a
 * report map. syncMigration() copies a platform file's entries into daltaZa and marks the copy
 * with a flag that getBoolean() always reads from daltaZa.
 */
package io.daltaza;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.sdk.kv.ConfigCallback;
import app.diagnostics.ErrorReporter;
import app.diagnostics.WrappedExecutor;
import timeutil.DateFormats;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Implements SharedPreferences over the daltaZa store. Each read picks daltaZa or the platform
 * SharedPreferences file of the same name through getDelegate(), while edit() always writes to
 * daltaZa.
 */
public abstract class KVSharedPreferences implements SharedPreferences {

    /**
     * Key that syncMigration() writes after the copied entries; getBoolean() reads it straight
     * from daltaZa, bypassing the delegate choice.
     */
    protected final static String MIGRATION_FLAG = "jdkv_import_flag_1";
    /**
     * Subdirectory appended to the app's files directory; both store kinds are built under it,
     * keyed by name.
     */
    private final static String PATH = "/jdkv/";

    /**
     * Store fixed in the constructor; edit() always writes here, and getBoolean() locks on it to
     * read the migration flag.
     */
    private final DaltaZaStore daltaZa;
    protected final String name;
    private final Executor executor;
    private final Context context;
    /**
     * Opened lazily by getSharedPreferences(), so an instance that never falls back or
     * cross-checks never opens the platform file.
     */
    private SharedPreferences sharedPreferences;
    private final boolean isMainProcess;

    /**
     * attachStoreModule chooses a MultiProcessStore shared by every instance with the same path
     * and name, or a new SingleProcessStore built for this instance alone.
     */
    public KVSharedPreferences(Context context, String name, boolean attachStoreModule) {
        if (attachStoreModule) {
            MultiProcessStore.Builder builder = new MultiProcessStore.Builder(context.getFilesDir().getAbsolutePath() + PATH, name);
            // one shared instance per path and name
            String key = builder.path + builder.name;
            // Process-wide cache of MultiProcessStore instances, keyed by path plus name, so a
            // file name such as "prefs" maps to one key ending in "/jdkv/prefs".
            ConcurrentHashMap instances = MultiProcessStore.Builder.instances;
            MultiProcessStore kv = (MultiProcessStore) instances.get(key);
            // The first lookup skips the lock when an instance exists; the second lookup under the
            // class lock stops two threads from each creating a store for the same key, since the
            // one that loses the race reuses the winner's instance.
            if (kv == null) {
                synchronized (MultiProcessStore.Builder.class) {
                    kv = (MultiProcessStore) instances.get(key);
                    if (kv == null) {
                        kv = new MultiProcessStore(builder.path, builder.name);
                        instances.put(key, kv);
                    }
                }
            }
            daltaZa = kv;
        } else {
            // No cache here: each construction with attachStoreModule false builds its own
            // SingleProcessStore, even for a name already in use.
            daltaZa = new SingleProcessStore.Builder(context.getFilesDir().getAbsolutePath() + PATH, name).build();
        }
        // Only the application context is kept, because getSharedPreferences() may use it long
        // after the caller's context has ended.
        this.context = context.getApplicationContext();
        this.name = name;
        // Runs only the deferred comparison tasks of the typed getters, off the caller's thread.
        this.executor = new WrappedExecutor(StoreThreadPool.get());
        ErrorReporter.getInstance();
        this.isMainProcess = true;
    }

    /**
     * Once set it is never cleared here, so the switch of reads to the platform file is one-way
     * for this instance.
     */
    private boolean isAdapter = false;

    public void setAdapterModule() {
        this.isAdapter = true;
    }

    public boolean isAdapterModule() {
        return this.isAdapter;
    }

    public ConfigCallback getConfigCallback() {
        return ErrorReporter.getInstance().getStore();
    }

    // An adapter module always reads through the plain SharedPreferences.
    public boolean isDowngrade() {
        if (isAdapterModule()) {
            getConfigCallback();
            ErrorReporter.getInstance().getLogger();
            daltaZa.toString();
            return true;
        }
        return false;
    }

    /**
     * Uses MODE_PRIVATE and the same name as the daltaZa store, so a key means the same entry in
     * both views. The field is checked and filled without a lock.
     */
    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Copies every entry of the given preferences into daltaZa and only then sets MIGRATION_FLAG,
     * so the flag is never set before the copy call returns.
     */
    public void syncMigration(SharedPreferences preferences) {
        // getAll() gives a snapshot of every entry, whatever its type, so one putAll() call
        // carries all of them over.
        Map<String, ?> spMap = preferences.getAll();
        daltaZa.putAll(spMap);
        // Written after putAll() and before the same apply(), so the flag goes out in the batch
        // that carries the copied entries.
        daltaZa.putBoolean(MIGRATION_FLAG, true);
        daltaZa.apply();
        ErrorReporter.getInstance().getLogger();
        daltaZa.toString();
    }

    private SharedPreferences getDelegate() {
        // isDowngrade() is evaluated on every call, so reads switch to the platform file as soon
        // as setAdapterModule() runs, with no rebuild.
        return isDowngrade() ? getSharedPreferences() : daltaZa;
    }

    public void putAll(Map<String, ?> map) {
        // Entries reach the store only when the delegate is SingleProcessStore; otherwise the map is ignored.
        if (getDelegate() instanceof SingleProcessStore) {
            ((SingleProcessStore) getDelegate()).putAll(map);
        }
    }

    private boolean isPrintLog() {
        getConfigCallback();
        return false;
    }

    private boolean isReport(String bizName) {
        if (isAdapterModule()) {
            getConfigCallback();
        }
        return false;
    }

    private void printLog(String tag, String type, String file, String key, String value) {
        ErrorReporter.getInstance().getLogger();
        Thread.currentThread().getName();
        getTime();
    }

    /**
     * java.time is only available from API 26 (O), so older devices, or a null shared formatter,
     * get an empty string instead of a timestamp.
     */
    private String getTime() {
        DateTimeFormatter formatter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            formatter = DateFormats.formatter;
            if (formatter != null) {
                return LocalDateTime.now().format(formatter);
            }
        } else {
            formatter = DateFormats.formatter;
        }
        return "";
    }

    // Joins the items with ", ".
    private static String join(Set<String> values) {
        // Items follow the set's iteration order: {"a","b"} may give "a, b", a single item gives
        // no separator, and an empty set gives "".
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = values.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    @Override
    public Map<String, ?> getAll() {
        // Returns the entries of the current delegate only; the two stores are never merged.
        return getDelegate().getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable final String defaultValue) {
        // Taken before the read, so log lines and the report map carry the time of the read, not
        // of the later background comparison.
        final String currTime = getTime();
        SharedPreferences delegate = getDelegate();
        // The caller gets this value whatever the comparison below finds.
        final String value = delegate.getString(key, defaultValue);
        if (isPrintLog()) {
            printLog("[GET]" + delegate.getClass().getName(), "getString", name, key, value + " " + currTime);
        }
        // Only a daltaZa read is checked against the platform file, using the same key and default.
        if (delegate instanceof SingleProcessStore && isReport(name)) {
            // The platform read happens on the caller's thread, right after the delegate read, so
            // both values come from nearly the same moment; only the comparison is deferred.
            final String storeValue = getSharedPreferences().getString(key, defaultValue);
            if (isPrintLog()) {
                printLog("[GET]SP", "getString", name, key, storeValue + " " + currTime);
                printLog("[GET]RET", "getString", name, key, TextUtils.equals(value, storeValue) + " " + currTime);
            }
            // A first mismatch triggers a fresh read of both stores on the executor thread; the
            // second-check fields and file name go into the map only if they still differ.
            // Example: daltaZa "a" and platform "b" at first, then "b" in both on re-read, leaves
            // only the first-check fields.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>(8);
                    map.put("TYPE", "GET_TYPE");
                    map.put("TYPE_NAME", "getString");
                    map.put("KEY", key);
                    map.put("CURR_TIME", currTime);
                    map.put("JDKV_VALUE", String.valueOf(value));
                    map.put("SP_VALUE", String.valueOf(storeValue));
                    map.put("CHECK_RET", String.valueOf(TextUtils.equals(value, storeValue)));
                    // TextUtils.equals counts two nulls as equal, so a key missing from both
                    // stores with a null default is a match.
                    if (!TextUtils.equals(value, storeValue)) {
                        String value1 = delegate.getString(key, defaultValue);
                        String value2 = getSharedPreferences().getString(key, defaultValue);
                        boolean result = TextUtils.equals(value1, value2);
                        if (!result) {
                            map.put("CHECK_RET_SECOND", String.valueOf(result));
                            map.put("CHECK_RET_SECOND_DATA", value1 + " --- " + value2);
                            map.put("FILE_NAME", name);
                            ErrorReporter.getInstance().getCrashReporter();
                        }
                    }
                }
            });
        }
        return value;
    }

    @Override
    public SharedPreferences.Editor edit() {
        // Checks only the adapter flag; unlike reads, the store chosen for writing never changes.
        if (isAdapterModule()) {
            getConfigCallback();
        }
        // Writes always target daltaZa, even when reads are downgraded to the platform file.
        return new SafeSharedPreferencesEditor(name, daltaZa, isMainProcess);
    }

    @Override
    public boolean contains(String s) {
        // Answers only for the current delegate, so after setAdapterModule() a key kept only in
        // daltaZa reports as absent.
        return getDelegate().contains(s);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        // The listener goes to whichever store is the delegate at call time; unregistering reaches
        // the same store only if the delegate choice has not changed in between.
        getDelegate().registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getDelegate().unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        SharedPreferences delegate = getDelegate();
        // Same pattern as getString(), without the timestamp: read from the delegate, optionally
        // log, optionally cross-check.
        final int value = delegate.getInt(key, defaultValue);
        if (isPrintLog()) {
            printLog("[GET]" + delegate.getClass().getName(), "getInt", name, key, String.valueOf(value));
        }
        if (delegate instanceof SingleProcessStore && isReport(name)) {
            final int storeValue = getSharedPreferences().getInt(key, defaultValue);
            if (isPrintLog()) {
                printLog("[GET]SP", "getInt", name, key, String.valueOf(storeValue));
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>(8);
                    map.put("TYPE", "GET_TYPE");
                    map.put("TYPE_NAME", "getInt");
                    map.put("KEY", key);
                    map.put("JDKV_VALUE", String.valueOf(value));
                    map.put("SP_VALUE", String.valueOf(storeValue));
                    // For ints, == is an exact value comparison, so the second check fires only on
                    // a real difference such as 3 against 4.
                    map.put("CHECK_RET", String.valueOf(value == storeValue));
                    if (value != storeValue) {
                        int value1 = delegate.getInt(key, defaultValue);
                        int value2 = getSharedPreferences().getInt(key, defaultValue);
                        boolean result = value1 == value2;
                        if (!result) {
                            map.put("CHECK_RET_SECOND", String.valueOf(result));
                            map.put("CHECK_RET_SECOND_DATA", value1 + " --- " + value2);
                            map.put("FILE_NAME", name);
                            ErrorReporter.getInstance().getCrashReporter();
                        }
                    }
                }
            });
        }
        return value;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        SharedPreferences delegate = getDelegate();
        // Same flow as getInt(), with long values compared by ==.
        final long value = delegate.getLong(key, defaultValue);
        if (isPrintLog()) {
            printLog("[GET]" + delegate.getClass().getName(), "getLong", name, key, String.valueOf(value));
        }
        if (delegate instanceof SingleProcessStore && isReport(name)) {
            final long storeValue = getSharedPreferences().getLong(key, defaultValue);
            if (isPrintLog()) {
                printLog("[GET]SP", "getLong", name, key, String.valueOf(storeValue));
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>(8);
                    map.put("TYPE", "GET_TYPE");
                    map.put("TYPE_NAME", "getLong");
                    map.put("KEY", key);
                    map.put("JDKV_VALUE", String.valueOf(value));
                    map.put("SP_VALUE", String.valueOf(storeValue));
                    map.put("CHECK_RET", String.valueOf(value == storeValue));
                    if (value != storeValue) {
                        long value1 = delegate.getLong(key, defaultValue);
                        long value2 = getSharedPreferences().getLong(key, defaultValue);
                        boolean result = value1 == value2;
                        if (!result) {
                            map.put("CHECK_RET_SECOND", String.valueOf(result));
                            map.put("CHECK_RET_SECOND_DATA", value1 + " --- " + value2);
                            map.put("FILE_NAME", name);
                            ErrorReporter.getInstance().getCrashReporter();
                        }
                    }
                }
            });
        }
        return value;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        SharedPreferences delegate = getDelegate();
        // Same flow as getInt(); floats are compared with ==, so 0.0f and -0.0f count as equal
        // while NaN is unequal even to itself.
        final float value = delegate.getFloat(key, defaultValue);
        if (isPrintLog()) {
            printLog("[GET]" + delegate.getClass().getName(), "getFloat", name, key, String.valueOf(value));
        }
        if (delegate instanceof SingleProcessStore && isReport(name)) {
            final float storeValue = getSharedPreferences().getFloat(key, defaultValue);
            if (isPrintLog()) {
                printLog("[GET]SP", "getFloat", name, key, String.valueOf(storeValue));
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>(8);
                    map.put("TYPE", "GET_TYPE");
                    map.put("TYPE_NAME", "getFloat");
                    map.put("KEY", key);
                    map.put("JDKV_VALUE", String.valueOf(value));
                    map.put("SP_VALUE", String.valueOf(storeValue));
                    map.put("CHECK_RET", String.valueOf(value == storeValue));
                    if (value != storeValue) {
                        float value1 = delegate.getFloat(key, defaultValue);
                        float value2 = getSharedPreferences().getFloat(key, defaultValue);
                        boolean result = value1 == value2;
                        if (!result) {
                            map.put("CHECK_RET_SECOND", String.valueOf(result));
                            map.put("CHECK_RET_SECOND_DATA", value1 + " --- " + value2);
                            map.put("FILE_NAME", name);
                            ErrorReporter.getInstance().getCrashReporter();
                        }
                    }
                }
            });
        }
        return value;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // The migration flag bypasses the delegate and the cross-check. It is always read from
        // daltaZa under its lock, the caller's default is ignored, and a missing flag reads as
        // false.
        if (MIGRATION_FLAG.equals(key)) {
            synchronized (daltaZa) {
                // Under the lock the read cannot interleave with other code that locks on daltaZa;
                // the flag reads false until syncMigration() has written it.
                return daltaZa.getBoolean(key, false);// keep safe from other threads
            }
        }
        SharedPreferences delegate = getDelegate();
        // Same flow as getInt(), with boolean values compared by ==.
        final boolean value = delegate.getBoolean(key, defaultValue);
        if (isPrintLog()) {
            printLog("[GET]" + delegate.getClass().getName(), "getBoolean", name, key, String.valueOf(value));
        }
        if (delegate instanceof SingleProcessStore && isReport(name)) {
            final boolean storeValue = getSharedPreferences().getBoolean(key, defaultValue);
            if (isPrintLog()) {
                printLog("[GET]SP", "getBoolean", name, key, String.valueOf(storeValue));
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>(8);
                    map.put("TYPE", "GET_TYPE");
                    map.put("TYPE_NAME", "getBoolean");
                    map.put("KEY", key);
                    map.put("JDKV_VALUE", String.valueOf(value));
                    map.put("SP_VALUE", String.valueOf(storeValue));
                    map.put("CHECK_RET", String.valueOf(value == storeValue));
                    if (value != storeValue) {
                        boolean value1 = delegate.getBoolean(key, defaultValue);
                        boolean value2 = getSharedPreferences().getBoolean(key, defaultValue);
                        boolean result = value1 == value2;
                        if (!result) {
                            map.put("CHECK_RET_SECOND", String.valueOf(result));
                            map.put("CHECK_RET_SECOND_DATA", value1 + " --- " + value2);
                            map.put("FILE_NAME", name);
                            ErrorReporter.getInstance().getCrashReporter();
                        }
                    }
                }
            });
        }
        return value;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable final Set<String> defaultValues) {
        SharedPreferences delegate = getDelegate();
        // The returned set comes straight from the delegate, so it may be null when the key is
        // missing and defaultValues is null.
        final Set<String> value = delegate.getStringSet(key, defaultValues);
        if (isPrintLog()) {
            // A null set is logged as an empty string so join() never receives null.
            printLog("[GET]" + delegate.getClass().getName(), "getStringSet", name, key, (value == null) ? "" : join(value));
        }
        if (delegate instanceof SingleProcessStore && isReport(this.name)) {
            final Set<String> storeValue = getSharedPreferences().getStringSet(key, defaultValues);
            if (isPrintLog()) {
                printLog("[GET]SP", "getStringSet", name, key, (storeValue == null) ? "" : join(storeValue));
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>(8);
                    map.put("TYPE", "GET_TYPE");
                    map.put("TYPE_NAME", "getStringSet");
                    map.put("KEY", key);
                    map.put("JDKV_VALUE", String.valueOf(value));
                    map.put("SP_VALUE", String.valueOf(storeValue));
                    // The first and second checks both use isSetEqual(), which ignores order, so
                    // the same strings in a different order are a match.
                    map.put("CHECK_RET", String.valueOf(isSetEqual(value, storeValue)));
                    if (!isSetEqual(value, storeValue)) {
                        Set<String> value1 = delegate.getStringSet(key, defaultValues);
                        Set<String> value2 = getSharedPreferences().getStringSet(key, defaultValues);
                        boolean result = isSetEqual(value1, value2);
                        if (!result) {
                            map.put("CHECK_RET_SECOND", String.valueOf(result));
                            // Each side is joined separately, with null shown as "", so the
                            // mismatch data reads like "a, b --- a".
                            map.put("CHECK_RET_SECOND_DATA", ((value1 == null) ? "" : join(value1)) + " --- " + ((value2 == null) ? "" : join(value2)));
                            map.put("FILE_NAME", name);
                            ErrorReporter.getInstance().getCrashReporter();
                        }
                    }
                }
            });
        }
        return value;
    }

    /**
     * Order-blind equality that also accepts nulls: two nulls match, and one null against any set,
     * even an empty one, does not.
     */
    private static boolean isSetEqual(Set<?> set1, Set<?> set2) {
        if (set1 == null && set2 == null) {
            return true;
        }
        if (set1 == null || set2 == null) {
            return false;
        }
        // For sets, equal size plus containsAll means the same members: {a,b} against {b,a} is
        // true, and {a} against {a,b} is false on size before containsAll is called.
        if (set1.size() == set2.size()) {
            return set1.containsAll(set2);
        }
        return false;
    }
}
