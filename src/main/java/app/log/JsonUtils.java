/*
 * Static JSON and main-thread helpers. They provide a lazily created shared Gson without HTML
 * escaping, and fromJson and toJson wrappers that print and swallow exceptions. A recursive pass
 * strips null and empty-string members before output, and a copier moves param maps into
 * JsonObjects. getMainHandler lazily caches a Handler bound to the main looper.
 */
package app.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class JsonUtils {

    /**
     * Set on the first getGson call, so code reading the field directly may see null.
     */
    public static Gson gson;

    public static boolean gsonInitialized;

    public static volatile Context appContext;

    public static boolean isOpen;

    public static Handler mainHandler;

    /**
     * Checks the field, then checks again inside the class lock before creating the instance, so
     * that a caller arriving later reuses the instance already stored.
     */
    @NonNull
    public static final Gson getGson() {
        Gson result = gson;
        if (gson == null) {
            synchronized (JsonUtils.class) {
                result = gson;
                if (gson == null) {
                    // With HTML escaping disabled, characters such as <, > and & are written
                    // literally instead of as unicode escapes.
                    GsonBuilder builder = (new GsonBuilder()).disableHtmlEscaping();

                    Gson gson = builder.create();
                    JsonUtils.gson = gson;
                    return gson;
                }
            }
        }

        return result;
    }

    /**
     * Returns null after printing the stack trace when parsing or type conversion fails, and also
     * for null input, so callers must null-check.
     */
    @Nullable
    public static final Object fromJson(String json, Class type) {
        Object obj = null;
        try {
            obj = getGson().fromJson(json, type);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return obj;
    }

    /**
     * A JsonElement argument is cleaned in place, so the caller's object loses its null and empty
     * members too; any other object is first converted to a new tree. A null argument becomes the
     * text "null", and the result is null only when something throws.
     */
    public static final String toJson(Object obj) {
        String json = null;
        try {
            JsonElement jsonTree;
            if (obj instanceof JsonElement) {
                jsonTree = (JsonElement) obj;
            } else {
                jsonTree = getGson().toJsonTree(obj);
            }

            removeEmptyValues(jsonTree);
            json = getGson().toJson(jsonTree);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return json;
    }

    // 递归移除 null 值和空字符串
    public static final void removeEmptyValues(JsonElement json) {
        // Only object members are removed. Nested objects, including objects inside arrays, are
        // cleaned recursively, but null or empty primitives sitting directly in arrays are kept,
        // and a top-level array is not cleaned. Example: {"a":"","b":{"c":null},"d":1} becomes
        // {"b":{},"d":1}.
        if (json.isJsonObject()) {
            Iterator iterator = json.getAsJsonObject().entrySet().iterator();

            while (true) {
                while (true) {
                    while (iterator.hasNext()) {
                        JsonElement element = (JsonElement) ((Map.Entry) iterator.next()).getValue();
                        if (element.isJsonNull()) {
                            iterator.remove();
                        } else if (element.isJsonPrimitive()) {
                            String value = null;

                            // getAsString renders numbers and booleans as text, so only the empty
                            // string matches; 0 and false are kept.
                            if ((value = element.getAsString()) != null && value.isEmpty()) {
                                iterator.remove();
                            }
                        } else if (element.isJsonObject()) {
                            removeEmptyValues(element);
                        } else if (element.isJsonArray()) {

                            for (JsonElement jsonElement : element.getAsJsonArray()) {
                                if (jsonElement.isJsonObject()) {
                                    removeEmptyValues(jsonElement);
                                }
                            }
                        }
                    }
                    return;
                }
            }
        }

    }

    /**
     * Values are cast to JsonElement, so the map must hold JsonElement values. A null map is
     * ignored, entries with empty keys are skipped, and members with the same key are replaced.
     */
    public static final void addAllProperties(@NonNull JsonObject json, ConcurrentHashMap properties) {
        if (properties == null) {
            return;
        }

        for (Map.Entry entry : (Set<Map.Entry>) properties.entrySet()) {

            if (entry != null) {

                String key = (String) entry.getKey();

                if (!TextUtils.isEmpty(key)) {
                    json.add(key, (JsonElement) entry.getValue());
                }
            }
        }

    }

    /**
     * Creates the Handler on the first call and reuses it afterwards. Because it is bound to
     * Looper.getMainLooper() explicitly, it posts to the main thread whichever thread calls first.
     */
    @NonNull
    public static final Handler getMainHandler() {
        Handler handler = mainHandler;

        if (mainHandler == null) {
            handler = new Handler(Looper.getMainLooper());
            JsonUtils.mainHandler = handler;
        }

        return handler;
    }
}
