/*
 * Mutable description of a jump target: app name and key, vertical position, visibility, action,
 * protocol pieces, extra data and an enabled flag.
 */
package app.kepler;

import com.jd.lib.productdetail.core.engine.PathJoiner;

public final class KeplerJumpInfo {

    public String appName;
    public String appKey;
    public int posY;
    public boolean isShow;
    public String action;
    public String protocol;
    public String protocolSuffix;
    public String extra;
    public boolean enabled;

    @Override
    public String toString() {
        // Builds the text from most of the fields, then hands the builder and extra to
        // PathJoiner.join; enabled is left out.
        return PathJoiner.join(new StringBuilder("KeplerJumpInfo{appName='").append(appName)
                .append("', appKey='").append(appKey).append("', posY=").append(posY).append(", isShow=").append(isShow)
                .append(", action='").append(action).append("', protocol='").append(protocol).append("").append(protocolSuffix)
                .append(""), extra, "");
    }

}
