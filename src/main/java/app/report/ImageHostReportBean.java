/*
 * Image-host report bean built with scene 0 and null base fields. buildReportParams gathers url,
 * image format, host and overseas entries into a local map.
 */
package app.report;

import android.text.TextUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片host上报数据
 */
public final class ImageHostReportBean extends ReportBase {

    protected ImageHostReportBean() {
        super(0, null, null, null);
    }

    // 根据数据类型绑定公共参数
    public final void buildReportParams() {
        Map<String, String> params = new HashMap<>();
        // 1.图片host域名
        String reportUrl = this.url;
        params.put("url", reportUrl);
        String imageFormat = null;
        params.put("imageFormat", imageFormat);
        // A null or malformed url makes new URL throw. The empty catch leaves host out of the map
        // and lets the build go on.
        try {
            // 非法url保护
            URL url = new URL(reportUrl);
            params.put("host", url.getHost());
        } catch (Exception e) {
        }
        // 2.vip国内、海外图片
        String overseas = null;
        if (!TextUtils.isEmpty(overseas)) {
            throw null;
        }
        params.put("remoteVip", overseas);
        throw null;
    }
}
