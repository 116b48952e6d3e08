/*
 * Runnable that runs a scheduler's queued UI operations in order and then finishes the frame. It
 * logs the batch size and elapsed time and applies pending transforms using each node's layout
 * size. It also sets the root view to wrap content, signals load completion for a positive
 * transaction id, records a view count to the trace and re-enables dispatch on the operation
 * queue. When nothing is pending, none of this happens and the dispatch flag keeps its current
 * value.
 */
package view.render;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import app.taro.report.ViewCounter;

import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.silk.trace.TraceWrapper;
import com.jd.silk.uimanager.UIOperationScheduler;
import com.jd.silk.uimanager.UIViewOperationQueue;
import com.jd.silk.view.interfaces.YogaLayoutInfo;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.utils.TaroNativeUtils;

import java.util.ArrayList;

import uiutil.TransformUtils;

public final class ViewUpdateTask implements Runnable {

    public final UIOperationScheduler uiManager;
    public final String pageTag;
    public final long transactionId;
    public final TraceWrapper trace;
    public final ViewCounter stats;

    public ViewUpdateTask(UIOperationScheduler uiManager, String pageTag, long transactionId, TraceWrapper trace, ViewCounter stats) {
        this.uiManager = uiManager;
        this.pageTag = pageTag;
        this.transactionId = transactionId;
        this.trace = trace;
        this.stats = stats;
    }

    @Override
    public final void run() {
        UIOperationScheduler uiManager = this.uiManager;
        // The list is iterated in place and not cleared here; before each operation executes, the
        // context stage is set to "Command." plus its name.
        ArrayList<UIViewOperationQueue.UIOperation> pendingOperations = uiManager.pendingOperations;
        if (!pendingOperations.isEmpty()) {
            long timeStamp = System.currentTimeMillis();
            // Counted before execution, so the count is the batch size at the start.
            int updateCount = pendingOperations.size();
            for (UIViewOperationQueue.UIOperation command : pendingOperations) {
                uiManager.context.updateStage("Command.".concat(command.getName()));
                command.execute();
            }
            long endTime = System.currentTimeMillis();
            String message = androidx.appcompat.view.menu.b_2.c(updateCount, "dispatchCommands: updateCount");
            // The elapsed time covers only the execute loop, e.g. a start of 1000 ms and an end of
            // 1012 ms logs 12.
            TaroNativeUtils.logReport(uiManager.context, message, "TaroNativeDisplay", "display", "[==TNSilk==] ", (endTime - timeStamp), "info", true, null);

            if (uiManager.context.getTransformViewList().size() != 0) {
                for (Pair pair : uiManager.context.getTransformViewList()) {
                    // Only pairs whose first element is a layout node are transformed; that
                    // element is also cast to View, so it must be both. Its size comes from its
                    // Yoga edges, e.g. left 10 and right 110 give a width of 100.
                    if (pair.first instanceof YogaLayoutInfo) {
                        YogaLayoutInfo shadowNode = (YogaLayoutInfo) pair.first;
                        int width = shadowNode.getYogaRight() - shadowNode.getYogaLeft();
                        int height = shadowNode.getYogaBottom() - shadowNode.getYogaTop();
                        View view = (View) pair.first;
                        BaseViewStyles styles = (BaseViewStyles) pair.second;
                        TransformUtils.applyTransform(view, styles.transform, styles.transformOrigin, width, height);
                    }
                }
                // Cleared after every pair has been applied, so the same transforms do not run
                // again in the next batch.
                uiManager.context.getTransformViewList().clear();
            }

            View rootView = uiManager.context.getRootView();
            if (rootView != null) {
                // Tag the root view with the page tag
                rootView.setTag(1862270974, this.pageTag);
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                // Existing params are changed in place; when there are none, new wrap-content
                // params are set.
                if (layoutParams == null) {
                    rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }

            // Load completion runs only for positive transaction ids. The load callback under key
            // 1 is removed so it fires only once, and then the bridge and the context are told the
            // load has finished.
            if (this.transactionId > 0) {
                LoadCallback loadCallback = (LoadCallback) uiManager.context.getCallbackMap().remove(1);
                if (loadCallback != null)
                    loadCallback.onSuccess();
                uiManager.context.getTNBridge().loadTransactionFinish(transactionId);
                uiManager.context.notifyLoadFinish();
            }
            if (this.trace != null) {
                // stats is read only when a trace exists; the view create count is recorded as the
                // root stage's view count.
                this.trace.traceInfo("get_root_stage.view_modify_stage.view_count", this.stats.getViewCreateCount());
            }
            // Re-enabled only after a non-empty batch has been fully handled.
            uiManager.operationQueue.dispatchEnabled = true;
        }
    }
}
