/*
 * Builds view properties from JSON through the base class, supplying LottieAttributes and
 * LottieViewEvents as the holders to fill. parseAttributes and parseEvents receive one numeric key
 * and its raw value per call, convert the value with TNJSONUtils and store it in the field that
 * key maps to. Keys not listed leave every field unchanged.
 */
package lottie;

import com.jd.silk.base.attribute.BaseViewAttributes;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.taronative.utils.TNJSONUtils;

import org.json.JSONObject;

public final class LottieViewProperty extends BaseViewProperty {
    public LottieViewProperty(JSONObject jSONObject) {
        super(jSONObject);
    }

    @Override
    public final BaseViewAttributes customAttributes() {
        return new LottieAttributes();
    }

    @Override
    public final BaseViewEvents customEvents() {
        return new LottieViewEvents();
    }

    /**
     * Key map: 93 label, 94 frame, 64 source URL, 65 source name, 66 inline JSON, 68 loop count,
     * 69 speed, 70 progress, 71 resize mode, 72 auto-play. The nested switches only split the
     * ranges; 67 and any other key reach the inner default and change nothing.
     */
    @Override
    public final void parseAttributes(BaseViewAttributes attributes, int key, Object value) {
        // The cast relies on customAttributes having created the holder; any other type throws
        // ClassCastException.
        LottieAttributes lottieAttributes = (LottieAttributes) attributes;
        if (key != 93) {
            if (key != 94) {
                switch (key) {
                    case 64:
                        lottieAttributes.sourceUrl = TNJSONUtils.parseString(value, (String) null);
                        return;
                    case 65:
                        lottieAttributes.sourceName = TNJSONUtils.parseString(value, (String) null);
                        return;
                    case 66:
                        lottieAttributes.sourceJson = TNJSONUtils.parseString(value, (String) null);
                        return;
                    default:
                        switch (key) {
                            case 68:
                                lottieAttributes.loopCount = TNJSONUtils.parseInteger(value);
                                return;
                            case 69:
                                lottieAttributes.speed = TNJSONUtils.parseFloat(value, (Float) null);
                                return;
                            case 70:
                                lottieAttributes.progress = TNJSONUtils.parseFloat(value, (Float) null);
                                return;
                            case 71:
                                lottieAttributes.resizeMode = TNJSONUtils.parseInteger(value);
                                return;
                            case 72:
                                lottieAttributes.autoPlay = TNJSONUtils.parseInteger(value);
                                return;
                            default:
                                return;
                        }
                }
            } else {
                lottieAttributes.frame = TNJSONUtils.parseInteger(value);
            }
        } else {
            lottieAttributes.label = TNJSONUtils.parseString(value, (String) null);
        }
    }

    @Override
    public final void parseEvents(BaseViewEvents events, int key, Object value) {
        LottieViewEvents lottieViewEvents = (LottieViewEvents) events;
        if (key == 73) {
            lottieViewEvents.onComplete = TNJSONUtils.parseLong(value, (Long) null);
        } else if (key == 47) {
            lottieViewEvents.onFailure = TNJSONUtils.parseLong(value, (Long) null);
        } else if (key == 107) {
            lottieViewEvents.onSuccess = TNJSONUtils.parseLong(value, (Long) null);
        }
    }
}
