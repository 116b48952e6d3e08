/*
 * Builds and drives the plain container view. parseData turns the node JSON into a NodeData that
 * has parsed its properties. createViewInstance makes an empty TNViewGroup. updateProperties and
 * updateSize then feed it the data and the layout frame. The only command it handles,
 * "getVisibleChildCount", is answered asynchronously: a task is posted to the view's queue, and
 * the count is sent back through the context's bridgeCallBack. One of two task types is chosen by
 * a global switch in TaroNativeUtils.
 */
package com.jd.silk.view.viewgroup;

import androidx.annotation.NonNull;

import com.jd.silk.base.manager.TNViewManager;
import com.jd.taronative.api.interfaces.bridge.animator.ViewHelper;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TaroNativeUtils;

import node.NodeData;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class TNViewGroupManager extends TNViewManager<TNViewGroup, NodeData> {
    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public TNViewGroup createViewInstance(@NonNull TNContext tnContext, NodeData tnNodeData) {
        return new TNViewGroup(tnContext);
    }

    @Override
    public NodeData parseData(TNContext tnContext, JSONObject viewJson) {
        NodeData nodeData = new NodeData(viewJson);
        // The properties can only be parsed after the object has been built from the JSON, and
        // parsing needs the context, so these two steps stay in this order.
        nodeData.parseProperty(tnContext);
        return nodeData;
    }

    @Override
    public void updateProperties(TNContext tnContext, TNViewGroup tnViewGroup, NodeData nodeData, boolean ignoreId) {
        // ignoreId is not consulted here, so every update rebinds the whole NodeData.
        tnViewGroup.bindData(nodeData);
    }

    @Override
    public void updateSize(TNContext tnContext, TNViewGroup tnViewGroup, int w, int h, int left, int top, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // The manager receives w, h, left, top, but the view takes left and top before the size,
        // so the arguments are reordered here.
        tnViewGroup.updateSize(left, top, w, h, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void receiveCommand(TNViewGroup tnViewGroup, String cmd, TNContext tnContext, JSONArray args) {
        // Without a context no callback could be delivered, so the command is dropped without any
        // reply.
        if (cmd == null || tnContext == null) return;
        if (cmd.equals("getVisibleChildCount")) {
            if (tnViewGroup != null) {
                if (args != null && args.length() > 0) {
                    // When the switch is on, the task holds only weak references and copies the
                    // callback id now. Otherwise the task holds strong references and reads the id
                    // from args when it runs.
                    if (TaroNativeUtils.useRefOfViewGroup()) {
                        // args.optInt(0) is the callback id; it becomes 0 if the first element is
                        // not a number.
                        tnViewGroup.post(new VisibleChildCountTask(tnContext, tnViewGroup, args.optInt(0)));
                    } else {
                        tnViewGroup.post(new ArgsVisibleChildCountTask(tnViewGroup, tnContext, args));
                    }

                }
            } else {
                // With no view, the error goes to the id in args[1], not args[0]. If there are
                // fewer than two args, the caller gets no reply at all.
                if (args != null && args.length() > 1) {
                    tnContext.bridgeCallBack(args.optInt(1), "TNCore.getVisibleChildCount： view is not exits");
                }
            }
        }
    }

    @Override
    public void destroy(TNViewGroup tnViewGroup) {

    }

    /**
     * If the view or the context has been collected before the task runs, the task sends no
     * callback.
     */
    public static final class VisibleChildCountTask implements Runnable {
        public final int position;
        public final WeakReference<TNContext> contextRef;
        public final WeakReference<TNViewGroup> groupRef;

        public VisibleChildCountTask(TNContext context, TNViewGroup target, int position) {
            contextRef = new WeakReference<>(context);
            groupRef = new WeakReference<>(target);
            this.position = position;
        }

        @Override
        public final void run() {
            final TNContext context = contextRef.get();
            final TNViewGroup target = groupRef.get();
            if (context != null && target != null) {
                // The count is read when the task runs, after the work queued before it on the
                // view, not when the command arrived.
                Object vc = ViewHelper.INSTANCE.getVisibleChildCount(target);
                context.bridgeCallBack(position, vc);
            }
        }
    }

    /**
     * Holds the view and the context strongly until the posted count has run; args[0] is the
     * callback id.
     */
    public static final class ArgsVisibleChildCountTask implements Runnable {
        public final TNViewGroup target;
        public final TNContext context;
        public final JSONArray args;

        public ArgsVisibleChildCountTask(TNViewGroup target, TNContext context, JSONArray args) {
            this.target = target;
            this.context = context;
            this.args = args;
        }

        @Override
        public final void run() {
            // args is the caller's array stored by reference, so the id is read from it at run
            // time.
            context.bridgeCallBack(args.optInt(0), ViewHelper.INSTANCE.getVisibleChildCount(target));
        }
    }
}
