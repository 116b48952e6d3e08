/*
 * Plain mutable holder for the settings and state of one XView layer. Its fields cover url and
 * headers, display and close flags, sizes, counters and error state. All fields are public, so
 * callers read and write them directly; toString reports only a few of them.
 */
package app.xview;

public final class XViewEntity {
    public String bizId;
    public String pageId;
    public String extraParams;
    public String appName;
    public int type;
    public String errorMessage;
    public String group;
    public String hostName;
    public String navTitle;
    public String originUrl;
    public String referer;
    public String refreshUrl;
    public String scheme;
    public String title;
    public String userAgent;
    public String webTag;
    public String url;
    /**
     * Numeric state starts at zero, except displayMode, which starts at 1, and maxCacheSize, which
     * starts at 20.
     */
    public int errorCode = 0;
    public int loadState = 0;
    public int retryCount = 0;
    public int displayMode = 1;
    public int progress = 0;
    public int maxCacheSize = 20;
    /**
     * Boolean defaults: debugging and caching start off, while zoom, interception, auto display,
     * auto close and the close button start on.
     */
    public boolean debugEnabled = false;
    public boolean zoomEnabled = true;
    public boolean cacheEnabled = false;
    public int navTitleHeight = 0;
    public boolean isIntercepted = true;
    public long autoRemoveDelayTime = 0;
    public boolean needAutoDisplay = true;
    public boolean needAutoClose = true;
    public boolean needCloseButton = true;
    /** Whether the layer keeps touches to itself instead of passing them to the page below. */
    public boolean notPassThrough;
    public int height = 0;
    public int width = 0;
    /** Carried from the url-mode request to its layer config: layout type, drag-close, height rate, service data. */
    public int orientation = 0;
    public String viewMode;
    public String headers;
    public String postData;
    /** Settings of a layer parsed from a page's local request (LocalXViewDataIndex.parseXViewEntity). */
    public boolean fromLocal;
    /**
     * The fields from here on have no initializer, so they start at Java defaults: 0, false or
     * null.
     */
    public int showTotalTimes;
    public int showDailyTimes;
    public int pageMultiTimes;
    public int blankCls;
    public int layoutType;
    public int cornerRadius;
    public int targetId;
    public boolean notWaitResource;
    public boolean needWhiteBackground;
    public String targetName;
    public String backgroundColor;
    public String fullScreen;
    public String topRegionPercent;
    public String firstUpDisDragClose;
    public String closeOffsetY;
    public String configCloseButton;
    public String extrJsonStr;
    public String desc;
    public String mtaId;
    public String srv;
    public String timesKey;

    @Override
    public final String toString() {
        // Only some fields are printed, and the needNavi, subPageToWebActivity and isFragment
        // entries are fixed literals rather than fields, so they print the same for every entity.
        StringBuilder sb = new StringBuilder("XViewEntity{url='");
        sb.append(this.url);
        sb.append("', isIntercepted=");
        sb.append(this.isIntercepted);
        sb.append(", autoRemoveDelayTime=");
        sb.append(this.autoRemoveDelayTime);
        sb.append(", needAutoDisplay=");
        sb.append(this.needAutoDisplay);
        sb.append(", needAutoClose=");
        sb.append(this.needAutoClose);
        sb.append(", needNavi=");
        sb.append(false);
        sb.append(", needCloseButton=");
        sb.append(this.needCloseButton);
        sb.append(", subPageToWebActivity=");
        sb.append(false);
        sb.append(", isFragment=");
        sb.append(true);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", width=");
        // A null url prints as the text null between the quotes.
        return sb.append(this.width).append('}').toString();
    }
}
