/*
 * Runnable that closes the render stage in a trace: it records an end timestamp, the view-modify
 * duration from the two supplied times, and the view create, update and remove counts. It then
 * takes the trace package as an extra payload. When the new-architecture stage reporter toggle is
 * on and the context has a report bean, it sends that payload along with page metadata as a build
 * analysis report.
 */
package view.render;

import app.taro.report.ViewCounter;

import com.jd.silk.trace.TraceWrapper;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.litho.beans.TNReportBean;
import com.jd.taronative.utils.ReporterSwitch;
import com.jd.taronative.utils.TaroNativeUtils;

import java.util.HashMap;

public final class RenderReportTask implements Runnable {

    public final TNContext context;
    public final TraceWrapper trace;
    public final ViewCounter stats;
    public final long endTime;
    public final long startTime;

    /**
     * endTime comes before startTime in the parameter list; passing them the other way round gives
     * a negative duration.
     */
    public RenderReportTask(TraceWrapper trace, long endTime, long startTime, ViewCounter stats, TNContext context) {
        this.trace = trace;
        this.endTime = endTime;
        this.startTime = startTime;
        this.stats = stats;
        this.context = context;
    }

    @Override
    public final void run() {

        trace.traceTimestamp("ui_render_stage.end_time");
        // Duration is endTime minus startTime, e.g. 1500 - 1200 = 300.
        trace.traceInfo("ui_render_stage.view_modify_stage.duration", this.endTime - this.startTime);

        trace.traceInfo("ui_render_stage.view_modify_stage.view_create_count", this.stats.getViewCreateCount());
        trace.traceInfo("ui_render_stage.view_modify_stage.view_update_count", this.stats.getViewUpdateCount());
        trace.traceInfo("ui_render_stage.view_modify_stage.view_remove_count", this.stats.getViewRemoveCount());
        // Taken only after every value above is recorded, so the extra payload contains them.
        String extraJson = this.trace.getTracePackageAndClean();

        TNReportBean reportBean = this.context.getReportBean();
        if (ReporterSwitch.INSTANCE.stageReporterToggleOfNewArch()) {
            HashMap<String, String> param = new HashMap<>();
            // With no report bean, nothing is reported, even when the toggle is on.
            if (reportBean != null) {
                param.put("module", reportBean.module);
                param.put("template_id", reportBean.templateId);
                param.put("type", context.isPage() ? "page" : "card");
                param.put("trace_id", trace.getTraceID());
                param.put("is_app_first_card", context.isFirstCard() ? "1" : "0");
                // This task always reports is_reload as 1.
                param.put("is_reload", "1");
                param.put("extra", extraJson);
                param.put("page_name", context.getPageName());
                TaroNativeUtils.reportBuildAnalysis(param, reportBean);
            }
        }
    }
}
