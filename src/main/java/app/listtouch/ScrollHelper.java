/*
 * Holds the context, the recycler view and the shared state together with the last touch
 * coordinates, and offers a static builder for a one-key orientation JSON object.
 */
package app.listtouch;

import app.listconfig.RecyclerViewEvents;

import com.jd.silk.view.list.TNRecyclerView;
import com.jd.taronative.base.TNContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the recycler view, its state and the last touch position.
 */
public final class ScrollHelper {
    public final RecyclerState state;
    public final TNRecyclerView recyclerView;
    public final TNContext context;
    public float lastX = 0;
    public float lastY = 0;

    public RecyclerViewEvents autoScroll;

    public ScrollHelper(TNContext context, TNRecyclerView recyclerView, RecyclerState state) {
        this.state = state;
        this.recyclerView = recyclerView;
        this.context = context;
    }


    /**
     * Creates a JSON object with orientation information.
     */
    public static JSONObject orientationJson(String value) {
        JSONObject json = new JSONObject();
        // A JSONException is swallowed, so the caller always gets an object, which is empty if the
        // put failed.
        try {
            json.put("orientation", value);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json;
    }
}
