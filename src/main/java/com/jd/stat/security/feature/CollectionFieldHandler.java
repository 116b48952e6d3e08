package com.jd.stat.security.feature;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts report fields into a JSON payload under the collection rules: a resolver may give a field a
 * marker in place of its value, a listener is told of each field, a filler gives empty values
 * their marker, and a store sees every put and remove.
 */
public class CollectionFieldHandler {

    /** Sees every field put into or removed from the payload. */
    public interface FieldStore {
        void remove(String key);

        void put(String key, Object value);
    }

    /** Told of each field as it is put. */
    public interface FieldResolver {
        void onAlter(String key, Object value);
    }

    /** Gives a field's marker, or null to keep its value. */
    public interface ValueResolver {
        Object resolve(String key, Object value);
    }

    /** Gives the value to put for a field (its own, or its marker when empty). */
    public interface ValueFiller {
        Object fill(String key, Object value);
    }

    private final JSONObject payload;
    private FieldStore store;
    private ValueResolver resolver;
    private FieldResolver listener;
    private ValueFiller filler;

    public CollectionFieldHandler(JSONObject payload) {
        this.payload = payload != null ? payload : new JSONObject();
    }

    public CollectionFieldHandler setStore(FieldStore store) {
        this.store = store;
        return this;
    }

    public CollectionFieldHandler setResolver(ValueResolver resolver) {
        this.resolver = resolver;
        return this;
    }

    public CollectionFieldHandler setListener(FieldResolver listener) {
        this.listener = listener;
        return this;
    }

    public CollectionFieldHandler setFiller(ValueFiller filler) {
        this.filler = filler;
        return this;
    }

    public CollectionFieldHandler put(String key, Object value) {
        Object marker = resolver != null ? resolver.resolve(key, value) : null;
        Object result = marker != null ? marker : value;
        if (listener != null) {
            listener.onAlter(key, result);
        }
        if (filler != null) {
            result = filler.fill(key, result);
        }
        try {
            payload.put(key, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (store != null) {
            store.put(key, result);
        }
        return this;
    }

    public CollectionFieldHandler remove(String key) {
        payload.remove(key);
        if (store != null) {
            store.remove(key);
        }
        return this;
    }
}
