/*
 * Holds the pager's parsed attributes, starting from the same defaults the property parser falls
 * back to when a value is missing.
 */
package app.viewpager2;

import com.jd.silk.base.attribute.BaseViewAttributes;

public final class ViewPagerAttributes extends BaseViewAttributes {
    public int initialPageIndex;
    public boolean autoplay;
    public int loopEndDirection;
    public boolean vertical;
    public int interval;
    public boolean circular;
    public boolean disableSwiping;
    public boolean scrollSpeedEnabled;
    public float scrollSpeed;

    public ViewPagerAttributes() {
        initialPageIndex = 0;
        autoplay = false;
        loopEndDirection = 1;
        vertical = false;
        // 2000 matches the fallback the parser uses for a missing interval value.
        interval = 2000;
        circular = false;
        disableSwiping = false;
        scrollSpeedEnabled = true;
        // Minus one is the starting value; a parsed speed replaces it only when the text is a
        // non-empty number.
        scrollSpeed = -1.0f;
    }

    @Override
    public String toString() {
        return "ViewPagerAttributes{initialPageIndex=" + this.initialPageIndex + ", autoplay=" + this.autoplay + ", loopEndDirection=" + this.loopEndDirection + ", vertical=" + this.vertical + ", interval=" + this.interval + ", circular=" + this.circular + ", disableSwiping=" + this.disableSwiping + ", scrollSpeed=" + this.scrollSpeed + '}';
    }
}
