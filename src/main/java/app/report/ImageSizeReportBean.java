/*
 * Image size report: the base scene, url, referer and extra, plus the decoded width, height, frame
 * count, data size and format, and the size of the target view. toString writes every field on one
 * line through StringBuilderHelper.
 */
package app.report;

import com.jd.lib.productdetail.core.engine.StringBuilderHelper;

public final class ImageSizeReportBean extends ReportBase {

    // 图片宽度
    public final int imageWidth;

    // 图片高度
    public final int imageHeight;

    // 帧数
    public final int frameCount;

    // 文件大小
    public final int dataSize;

    // view宽
    public int viewWidth;

    // view高
    public int viewHeight;

    // 图片格式
    public final String imageFormat;

    public ImageSizeReportBean(int scene, String url, String referer,
                               String extra, String format,
                               int width, int height,
                               int frameCount, int size,
                               int viewWidth, int viewHeight) {
        // Scene, url, referer and extra go to ReportBase; every other value is kept in this class.
        super(scene, url , referer, extra);

        this.imageWidth = width;
        this.imageHeight = height;
        this.frameCount = frameCount;
        // The size argument is stored as dataSize.
        this.dataSize = size;
        // viewWidth and viewHeight are not final, unlike the image fields, so the view size can be
        // reassigned after construction.
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.imageFormat = format;
    }

    @Override
    public final String toString() {
        // Appends the fields in declaration order, then passes the builder, imageFormat and an
        // empty suffix to StringBuilderHelper.appendAndBuild to finish the text.
        return StringBuilderHelper.appendAndBuild(new StringBuilder("ImageSizeReportBean{imageWidth=").append(imageWidth)
                .append(", imageHeight=").append(imageHeight)
                .append(", frameCount=").append(frameCount)
                .append(", dataSize=").append(dataSize)
                .append(", viewWidth=").append(viewWidth)
                .append(", viewHeight=").append(viewHeight)
                .append(", reportScene=").append(scene)
                .append(", url='").append(url)
                .append("', referer='").append(referer)
                .append("").append(extra)
                .append("', imageFormat='"), imageFormat, "");
    }
}
