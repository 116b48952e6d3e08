/*
 * Report bean with scene 0 and null url, referer and extra; it carries no data of its own.
 */
package app.report;

public final class EmptyReportBean extends ReportBase {

    protected EmptyReportBean() {
        super(0, null, null, null);
    }
}
