package com.jd.silk.uimanager;

import android.view.View;

import app.taro.report.ViewCounter;

import com.jd.silk.trace.TraceWrapper;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TaroNativeUtils;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import view.render.ViewRegistry;
import view.render.ViewUpdateTask;

/**
 * A card container's UI manager: the view registry of its rendered views, the operation queue that
 * applies view operations to them, and the operations waiting for the next update pass. Commands
 * that arrive before the root view is built go to commandsBeforeBDC, which the container drains.
 */
public final class UIOperationScheduler {

    public final TNContext context;
    public final BlockingQueue<Runnable> commandsBeforeBDC;
    public final ViewRegistry viewRegistry = new ViewRegistry();
    public final UIViewOperationQueue operationQueue = new UIViewOperationQueue(viewRegistry);
    public final ArrayList<UIViewOperationQueue.UIOperation> pendingOperations = new ArrayList<>();
    public volatile boolean isActive = true;

    public UIOperationScheduler(TNContext context, BlockingQueue<Runnable> commandsBeforeBDC) {
        this.context = context;
        this.commandsBeforeBDC = commandsBeforeBDC;
    }

    /** The view of the root tag recorded by SetRootOperation, or null while none was created. */
    public View createRootView() {
        return viewRegistry.getView(viewRegistry.lastTag);
    }

    // The engine's view operations of the batch being built; dispatchViewUpdates hands them on.
    private ArrayList<UIViewOperationQueue.UIOperation> batch = new ArrayList<>();
    private ViewCounter stats = new ViewCounter();

    private synchronized void add(UIViewOperationQueue.UIOperation operation) {
        batch.add(operation);
    }

    public void createView(int tag, int viewCode, JSONObject props) {
        add(operationQueue.new CreateViewOperation(context, tag, viewCode, props));
        stats.increaseCreate();
    }

    public void updateProperties(int tag, JSONObject props) {
        add(operationQueue.new UpdatePropertiesOperation(context, tag, props));
        stats.increaseUpdate();
    }

    public void updateSize(int tag, double x, double y, double width, double height,
                           double paddingLeft, double paddingTop, double paddingRight, double paddingBottom) {
        add(operationQueue.new UpdateSizeOperation(context, tag, x, y, width, height,
                paddingLeft, paddingTop, paddingRight, paddingBottom));
    }

    public void manageChildren(int tag, JSONArray moveFrom, JSONArray moveTo, JSONArray addChildTags,
                               JSONArray addAtIndices, JSONArray removeFrom) {
        add(operationQueue.new ManageChildrenOperation(context, tag, moveFrom, moveTo, addChildTags, addAtIndices, removeFrom));
        stats.increaseRemoveByCount(removeFrom == null ? 0 : removeFrom.length());
    }

    public void setChildren(int tag, JSONArray childrenTags) {
        add(operationQueue.new SetChildrenOperation(context, tag, childrenTags));
    }

    public void setRoot(int tag) {
        add(operationQueue.new SetRootOperation(tag));
    }

    public void onLoad(long loadTimestamp, boolean refreshViews) {
        add(operationQueue.new OnLoadOperation(context, loadTimestamp, refreshViews));
    }

    public void dispatchCommand(int tag, String commandName, JSONArray commandArgs) {
        add(operationQueue.new DispatchCommandOperation(tag, commandName, context, commandArgs));
    }

    public void notifyLists(boolean forceRefresh) {
        add(operationQueue.new NotifyListsOperation(context, forceRefresh));
    }

    /**
     * Ends the batch: a ViewUpdateTask runs its operations as pendingOperations, through
     * commandsBeforeBDC while the root view is not built (getRootView drains it), else on the main
     * thread.
     */
    public void dispatchViewUpdates(long transactionId) {
        final ArrayList<UIViewOperationQueue.UIOperation> operations;
        final ViewCounter counter;
        synchronized (this) {
            operations = batch;
            counter = stats;
            batch = new ArrayList<>();
            stats = new ViewCounter();
        }
        Object trace = context.getTraceWrapper();
        final ViewUpdateTask task = new ViewUpdateTask(this, context.getTemplateId(), transactionId,
                trace instanceof TraceWrapper ? (TraceWrapper) trace : null, counter);
        Runnable update = () -> {
            if (isActive) {
                pendingOperations.clear();
                pendingOperations.addAll(operations);
                task.run();
            }
        };
        if (createRootView() == null) {
            commandsBeforeBDC.offer(update);
        } else {
            TaroNativeUtils.INSTANCE.runOnMain(update);
        }
    }
}
