/*
 * Holds a view's parsed attributes: a source given as URL, name or inline JSON, plus playback
 * settings. Unset values default to resize mode 0, auto-play 1, speed 1.0, progress 0.0 and loop
 * count -1. toString prints every field.
 */
package lottie;

import com.jd.silk.base.attribute.BaseViewAttributes;

public final class LottieAttributes extends BaseViewAttributes {
    public String sourceUrl;
    public String sourceName;
    public String sourceJson;
    public String label;
    /**
     * frame and label stay null unless their keys are parsed.
     */
    public Integer frame;
    public Integer resizeMode = 0;
    public Integer autoPlay = 1;
    public Float speed = 1.0F;
    public Float progress = 0.0F;
    public Integer loopCount = -1;

    @Override
    public final String toString() {
        return "LottieAttrs{sourceUrl='" + this.sourceUrl + '\'' + ", sourceName='" + this.sourceName + '\'' + ", sourceJson='" + this.sourceJson + '\'' + ", resizeMode=" + this.resizeMode + ", autoPlay=" + this.autoPlay + ", speed=" + this.speed + ", progress=" + this.progress + ", label='" + this.label + '\'' + ", loopCount=" + this.loopCount + ", frame=" + this.frame + '}';
    }
}
