package com.jd.silk.uimanager;

import android.view.View;

import com.jd.taronative.base.TNContext;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

import view.render.ViewRegistry;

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
}
