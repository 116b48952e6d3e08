/*
 * Creates TNLottieView instances, turns their JSON data into a LottieViewProperty, and applies it
 * to the view. Applying it sets playback, scaling, the animation source or a text/image label, the
 * listeners and auto-play. updateProperties needs the property produced by parseData and copies
 * its parts onto the view's public fields, which the view's own methods then read. The manager
 * also forwards layout sizes and maps string commands to runnables run on the UI thread. destroy
 * stops playback and detaches listeners and label caches.
 */
package com.jd.silk.view.lottie;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.room.s;
import androidx.room.t_2;
import androidx.room.u_2;

import com.airbnb.lottie.RenderMode;
import com.jd.silk.base.manager.TNViewManager;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.litho.beans.LabelLottieInfo;
import com.jd.taronative.utils.TaroNativeUtils;
import com.weltetia.app.mall.taronativeImpl.PrePayAutoPayTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.lottie.AnimationEndListener2;
import app.lottie.CompositionLoadedListener;
import app.lottie.LottieErrorListener;
import lottie.LottieAttributes;
import lottie.LottieViewEvents;
import lottie.LottieViewProperty;

public class TNLottieViewManager extends TNViewManager<TNLottieView, LottieViewProperty> {

    @Override
    public int getCode() {
        return 9;
    }

    @Override
    public TNLottieView createViewInstance(@NonNull TNContext context, LottieViewProperty property) {
        // The flags constructor leaves touches disabled, so they are switched on explicitly here.
        // updateProperties switches them off again at its end.
        TNLottieView iconFont = new TNLottieView(context.getContext(), 0);
        iconFont.setCanClick(true);
        iconFont.setTNContext(context);
        return iconFont;
    }

    @Override
    public LottieViewProperty parseData(TNContext context, JSONObject data) {
        // The raw JSON is wrapped first, then parseProperty resolves it against the context before
        // the property is used.
        LottieViewProperty property = new LottieViewProperty(data);
        property.parseProperty(context);
        return property;
    }

    @Override
    public void updateProperties(TNContext context, TNLottieView view, LottieViewProperty property, boolean shouldFlush) {
        view.setTag(-1717986919, "apm_valid_view");
        // These fields are what the view's layout, draw and tag methods read. The casts rely on
        // this property returning Lottie-specific attributes and events.
        view.viewData = property;
        view.attributes = (LottieAttributes) view.viewData.getAttributes();
        view.styles = view.viewData.getStyles();
        view.events = (LottieViewEvents) view.viewData.getEvents();
		view.blurHelper = view.styles.getBlurUtils();
        if (null != view.attributes) {
            if (view.styles.positionType == 2) {
                view.bringToFront();
            }
            view.setRenderMode(RenderMode.HARDWARE);
            if (null != view.attributes.speed) {
                view.setSpeed(view.attributes.speed);
            }
            // A fixed frame takes priority over progress, and either one marks the view paused.
            // E.g. frame 30 with progress 0.5 applies only frame 30.
            if (null != view.attributes.frame) {
                view.setFrame(view.attributes.frame);
                view.setPause(true);
            } else if (null != view.attributes.progress) {
                view.setProgress(view.attributes.progress);
                view.setPause(true);
            }
            // Without loopCount the repeat count is -1, the value Android animators use for
            // infinite repetition.
            view.setRepeatCount(null != view.attributes.loopCount ? view.attributes.loopCount : -1);
            if (null != view.attributes.resizeMode) {
                // resizeMode values outside 0 to 3 leave the current scale type unchanged.
                switch (view.attributes.resizeMode) {
                    case 0:
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case 1:
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        break;
                    case 2:
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                    case 3:
                        view.setScaleType(ImageView.ScaleType.CENTER);
                        break;
                }
            }
            context.updateApi("Lottie.load");

            // A label replaces the plain source loading. Its JSON decides whether the text is
            // translated (type 0) or text and images are remapped (type 1).
            if (!TextUtils.isEmpty(view.attributes.label)) {
                LabelLottieInfo info = null;
                try {
                    info = new LabelLottieInfo();
                    JSONObject labelJson = new JSONObject(view.attributes.label);
                    info.type = labelJson.optInt("type");
                    // pathType: 0 = url, 1 = asset file, 2 = inline json
                    if (!TextUtils.isEmpty(view.attributes.sourceUrl)) {
                        info.labelPath = view.attributes.sourceUrl;
                        info.pathType = 0;
                    } else if (!TextUtils.isEmpty(view.attributes.sourceName)) {
                        info.labelPath = view.attributes.sourceName;
                        info.pathType = 1;

                    } else if (!TextUtils.isEmpty(view.attributes.sourceJson)) {
                        info.labelPath = view.attributes.sourceJson;
                        info.pathType = 2;
                    }
                    info.textWidth = labelJson.optString("textWidth");
                    info.textHeight = labelJson.optString("textHeight");
                    info.textSize = labelJson.optString("textSize");
                    info.fontFamily = labelJson.optString("fontFamily");
                    info.fontWeight = labelJson.optString("fontWeight");
                    // Caching defaults to on: only an explicit useCache other than 1 makes
                    // setLabelInfo build no key and reload each time.
                    info.useCache = labelJson.optInt("useCache", 1);
                    // type: 0 = text translation, 1 = text and image remapping
                    if (info.type == 0) {
                        String textMapS = labelJson.optString("textMap");
                        // An empty or malformed textMap makes this constructor throw
                        // JSONException, which drops the label and falls back to the plain source.
                        info.textObj = new JSONObject(textMapS);
                    } else if (info.type == 1) {
                        String textMap = labelJson.optString("textMap");
                        if (!TextUtils.isEmpty(textMap)) {
                            JSONObject textMapObj = new JSONObject(textMap);
                            Iterator<String> keys = textMapObj.keys();
                            HashMap<String, String> textMapHash = new HashMap<>();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Every value is stored as a string through optString, so numeric
                                // values are kept as their text form.
                                textMapHash.put(key, textMapObj.optString(key));
                            }
                            info.textMap = textMapHash;
                        }
                        String imageMap = labelJson.optString("imageMap");
                        if (!TextUtils.isEmpty(imageMap)) {
                            JSONObject imageMapObj = new JSONObject(imageMap);
                            Iterator<String> iKeys = imageMapObj.keys();
                            HashMap<String, String> imageMapHash = new HashMap<>();
                            while (iKeys.hasNext()) {
                                String iKey = iKeys.next();
                                imageMapHash.put(iKey, imageMapObj.optString(iKey));
                            }
                            info.imageMap = imageMapHash;
                        }
                    }
                } catch (JSONException e) {
                    info = null;
                    setAnimationSource(view);
                }
                // A type other than 0 or 1 loads no animation in this branch.
                if (null != info) {
                    if (info.type == 0) {
                        // Each size string is resolved through getSize, and its float result is
                        // truncated, e.g. 12.7 becomes 12.
                        info.realTextWidth = ((Float) TaroNativeUtils.getSize(context, info.textWidth, "Lottie textWidth").first).intValue();
                        info.realTextHeight = ((Float) TaroNativeUtils.getSize(context, info.textHeight, "Lottie textHeight").first).intValue();
                        info.realTextSize = ((Float) TaroNativeUtils.getSize(context, info.textSize, "Lottie textSize").first).intValue();
                        // Type 0 loading goes through setLabelInfo, which picks the source by
                        // pathType and hides the view when loading fails.
                        view.setLabelInfo(info);
                    } else if (info.type == 1) {
                        if (info.textMap != null && !info.textMap.isEmpty()) {
                            // Remap data is registered on the view before the source is set, so it
                            // is in place when setAnimationSource starts the load.
                            view.withInitRemapTextData(info.textMap);
                        }
                        if (info.imageMap != null && !info.imageMap.isEmpty()) {
                            view.withInitRemapImageData(info.imageMap);
                        }
                        setAnimationSource(view);
                    }
                }
            } else {
                setAnimationSource(view);
            }

            // Existing listeners are cleared first, so repeated property updates do not stack
            // duplicate listeners on the same view.
            view.removeAllLottieOnCompositionLoadedListener();
            view.removeAllAnimatorListeners();
            view.setFailureListener(new LottieErrorListener(view));
            view.addAnimatorListener(new AnimationEndListener2(view));
            view.addLottieOnCompositionLoadedListener(new CompositionLoadedListener(view));
            // Only autoPlay equal to 1 starts playback, using the same runnable as the play
            // command.
            if (null != view.attributes.autoPlay && view.attributes.autoPlay == 1) view.runOnUiThread(new s(view, 6));
            // Touches end up disabled after every update, even though createViewInstance enabled
            // them.
            view.setCanClick(false);
        }
    }

    @Override
    public void updateSize(TNContext context, TNLottieView view, int width, int height, int left, int top, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // The manager receives width and height before left and top, while the view takes left and
        // top first, hence the reordering.
        view.updateSize(left, top, width, height, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void receiveCommand(TNLottieView view, String commandId, TNContext context, JSONArray args) {
        // A null command is ignored, and unknown command ids fall through the switch without
        // effect.
        if (null == commandId) {
            return;
        }
        switch (commandId) {
            case "stop":
                view.runOnUiThread(new t_2(view, 5));
                break;
            case "pauseWithFrame":
                // optInt yields 0 when args has no numeric first element. args itself must be
                // non-null for this command.
                Integer frame = args.optInt(0);
                view.runOnUiThread(new PrePayAutoPayTask(4, view, frame));
                break;
            case "play":
                // Uses the same runnable as auto-play in updateProperties.
                view.runOnUiThread(new s(view, 6));
                break;
            case "pause":
                view.runOnUiThread(new u_2(view, 7));
                break;
        }
    }

    @Override
    public void destroy(TNLottieView view) {
        // Runs the same runnable as the stop command. Off the main thread it is only posted, so it
        // may run after the listeners below are removed.
        view.runOnUiThread(new t_2(view, 5));
        view.removeAllAnimatorListeners();
        view.setFailureListener(null);
        view.removeAllLottieOnCompositionLoadedListener();
        if (view.labelInfo != null) {
            // Only a view that has received a label has a cache to clear.
            view.labelInfo.clearCache();
        }
    }

    /** Loads the animation from the url, else the bundled name, else the inline JSON. */
    private static void setAnimationSource(TNLottieView view) {
        if (TextUtils.isEmpty(view.attributes.sourceUrl)) {
            if (!TextUtils.isEmpty(view.attributes.sourceName)) {
                view.setAnimation(view.attributes.sourceName);
            } else if (!TextUtils.isEmpty(view.attributes.sourceJson)) {
                // The JSON string's hashCode serves as the cache key, so identical inline JSON
                // maps to the same key. With no url, name or JSON, nothing is loaded.
                view.setAnimationFromJson(view.attributes.sourceJson, view.attributes.sourceJson.hashCode() + "");
            }
        } else {
            view.setAnimationFromUrl(view.attributes.sourceUrl);
        }
    }
}
