/*
 * Carries an image-load error report: scene 3, with url and referer passed to the base, plus the
 * error type, message, retry flag, cause and an IOException that may be null.
 */
package app.report;

import java.io.IOException;

public final class ImageErrorReportBean extends ReportBase {

    // 错误类型
    public final String detail;

    // 错误信息
    public final String message;

    // url是否会重试
    public final boolean retryable;

    // 错误根源
    public final String cause;

    // 异常，可能为空
    public final IOException exception;

    public ImageErrorReportBean(String url, String refer, String type,
                                String msg, boolean retryable,
                                String cause,
                                IOException exception) {
        // Extra is always null here; the error details live in this class's own fields instead.
        super(3, url, refer, null);

        // The type argument is stored under the name detail.
        this.detail = type;
        this.message = msg;
        this.retryable = retryable;
        this.cause = cause;
        this.exception = exception;
    }
}
