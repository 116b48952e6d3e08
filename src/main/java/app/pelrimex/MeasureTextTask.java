/*
 * Runnable that hands a prepared MeasureInfo to SizeMeasurer.layoutText and then passes the shared
 * JSON object to the bridge callback. layoutText writes width, height and lineCount into that
 * object. If layoutText fails, it leaves the object as it was, so the callback gets the earlier
 * values.
 */
package app.pelrimex;

import com.jd.taronative.api.interfaces.IBridgeProcessor.IBridgeCallback;
import com.jd.taronative.base.TNContext;

import org.json.JSONObject;

import textmeasure.MeasureInfo;

public final class MeasureTextTask implements Runnable {
    public final IBridgeCallback callback;
    public final MeasureInfo measureParams;
    public final JSONObject object;
    public final TNContext context;
    public MeasureTextTask(final MeasureInfo measureParams,
        final JSONObject object, final TNContext context, final IBridgeCallback callback) {
        this.measureParams = measureParams;
        this.object = object;
        this.context = context;
        this.callback = callback;
    }


    @Override
    public void run() {
        SizeMeasurer.layoutText(measureParams, object, context);
        callback.call(object);
    }
}
