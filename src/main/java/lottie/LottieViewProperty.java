package lottie;

import com.jd.silk.base.attribute.BaseViewAttributes;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.taronative.utils.TNJSONUtils;

import org.json.JSONObject;

/**
 * Maps numeric ids to Lottie fields. The two factories below decide which subclasses the parse
 * methods cast to.
 */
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
     * Attribute ids: 64 url, 65 name, 66 json, 68 loop count, 69 speed, 70 progress, 71 resize
     * mode, 72 autoplay, 93 label, 94 frame. Any other id, including 67, is ignored.
     */
    @Override
    public final void parseAttributes(BaseViewAttributes attributes, int i, Object obj2) {
        LottieAttributes lottieAttributes = (LottieAttributes) attributes;
        if (i != 93) {
            if (i != 94) {
                switch (i) {
                    case 64:
                        lottieAttributes.sourceUrl = TNJSONUtils.parseString(obj2, (String) null);
                        return;
                    case 65:
                        lottieAttributes.sourceName = TNJSONUtils.parseString(obj2, (String) null);
                        return;
                    case 66:
                        lottieAttributes.sourceJson = TNJSONUtils.parseString(obj2, (String) null);
                        return;
                    default:
                        switch (i) {
                            case 68:
                                lottieAttributes.loopCount = TNJSONUtils.parseInteger(obj2);
                                return;
                            case 69:
                                lottieAttributes.speed = TNJSONUtils.parseFloat(obj2, (Float) null);
                                return;
                            case 70:
                                lottieAttributes.progress = TNJSONUtils.parseFloat(obj2, (Float) null);
                                return;
                            case 71:
                                lottieAttributes.resizeMode = TNJSONUtils.parseInteger(obj2);
                                return;
                            case 72:
                                lottieAttributes.autoPlay = TNJSONUtils.parseInteger(obj2);
                                return;
                            default:
                                return;
                        }
                }
            } else {
                lottieAttributes.frame = TNJSONUtils.parseInteger(obj2);
            }
        } else {
            lottieAttributes.label = TNJSONUtils.parseString(obj2, (String) null);
        }
    }

    @Override
    public final void parseEvents(BaseViewEvents events, int i, Object obj2) {
        LottieViewEvents lottieViewEvents = (LottieViewEvents) events;
        if (i == 73) {
            lottieViewEvents.onComplete = TNJSONUtils.parseLong(obj2, (Long) null);
        } else if (i == 47) {
            lottieViewEvents.onFailure = TNJSONUtils.parseLong(obj2, (Long) null);
        } else if (i == 107) {
            lottieViewEvents.onSuccess = TNJSONUtils.parseLong(obj2, (Long) null);
        }
    }
}
