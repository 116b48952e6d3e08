package com.jd.silk.api;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The data of one card, kept as a JSON object and as its string form, with an id that stays the same
 * for the wrapper's life. It also keeps what a reused card must restore: its laid-out size and the
 * scroll position of each of its lists (by list ref id).
 */
public class TNDataWrapper {
    private final String id = UUID.randomUUID().toString();
    private JSONObject data;
    private String stringData;
    private Pair<Integer, Integer> size;
    private IDataCallback sizeListener;
    private final Map<String, Pair<Integer, Integer>> listInfo = new HashMap<>();
    private final Set<String> exposedIds = new HashSet<>();

    public TNDataWrapper(JSONObject data, String stringData) {
        this.data = data != null ? data : new JSONObject();
        this.stringData = stringData != null ? stringData : this.data.toString();
    }

    /** True the first time exposeId is seen for this data, false after that (one exposure per id). */
    public synchronized boolean setUniqueExposeId(String exposeId) {
        return exposedIds.add(exposeId);
    }

    public String getID() {
        return id;
    }

    /** The business id the data carries under "uniqueId", or null. */
    public synchronized String getUniqueId() {
        String uniqueId = data.optString("uniqueId", "");
        return uniqueId.isEmpty() ? null : uniqueId;
    }

    public synchronized JSONObject getData() {
        return data;
    }

    public synchronized String getStringData() {
        return stringData;
    }

    /** Replaces the data with json; text that is not a JSON object leaves the data as it was. */
    public synchronized void updateData(String json) {
        try {
            this.data = new JSONObject(json);
            this.stringData = json;
        } catch (JSONException | NullPointerException ignored) {
            // keeps the previous data
        }
    }

    /** Writes the string form again after the JSON object was changed in place. */
    public synchronized void updateStr() {
        this.stringData = data.toString();
    }

    /** The last laid-out size (width, height) in px, or null before the first layout. */
    public synchronized Pair<Integer, Integer> getSize() {
        return size;
    }

    public synchronized void updateSize(int width, int height) {
        this.size = new Pair<>(width, height);
    }

    public void setOnSizeListener(IDataCallback listener) {
        this.sizeListener = listener;
    }

    public void onSizeChanged(int width, int height) {
        IDataCallback listener = sizeListener;
        if (listener != null) {
            listener.onSizeChanged(width, height);
        }
    }

    /** The saved (first visible position, offset px) of the list refId, or null. */
    public synchronized Pair<Integer, Integer> getListInfo(String refId) {
        return listInfo.get(refId);
    }

    public synchronized void updateListInfo(String refId, int position, int offset) {
        listInfo.put(refId, new Pair<>(position, offset));
    }
}
