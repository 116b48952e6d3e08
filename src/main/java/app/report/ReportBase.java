/*
 * Base of the image report beans. It holds the report scene, requested url, referer and extra
 * data, all final and set once in the constructor; toString prints them through
 * StringBuilderHelper.
 */
package app.report;

import com.jd.lib.productdetail.core.engine.StringBuilderHelper;

public class ReportBase {

    // 图片上报场景
    public final int scene;

    // 请求图片url
    public final String url;

    // referer
    public final String referer;

    // 补充上报数据
    public final String extra;

    /**
     * There are no checks, so any argument may be null; subclasses pass null for the parts they
     * lack.
     */
    public ReportBase(int scene, String url, String referer, String extra) {
        this.scene = scene;
        this.url = url;
        this.referer = referer;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return StringBuilderHelper.appendAndBuild(new StringBuilder("ReportBase{reportScene=").append(scene)
                .append(", url='").append(url)
                .append("', referer='").append(referer)
                .append(""), extra, "");
    }
}
