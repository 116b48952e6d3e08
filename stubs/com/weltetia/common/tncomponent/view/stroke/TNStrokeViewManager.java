// Stand-in for the host's stroke (outlined) view component of Taro Native, whose library is not in the tree: it is
// registered for the custom code "stroke" and shows an empty view group laid out like any other view.
package com.weltetia.common.tncomponent.view.stroke;

import androidx.annotation.NonNull;

import com.jd.silk.base.manager.TNCustomViewManager;
import com.jd.silk.view.viewgroup.TNViewGroup;
import com.jd.taronative.base.TNContext;

import node.NodeData;

import org.json.JSONArray;
import org.json.JSONObject;

public class TNStrokeViewManager extends TNCustomViewManager<TNViewGroup, NodeData> {
    @Override
    public String getCustomCode() {
        return "stroke";
    }

    @Override
    public int getCode() {
        return 30;
    }

    @Override
    public TNViewGroup createViewInstance(@NonNull TNContext context, NodeData property) {
        return new TNViewGroup(context);
    }

    @Override
    public NodeData parseData(TNContext context, JSONObject property) {
        NodeData nodeData = new NodeData(property);
        nodeData.parseProperty(context);
        return nodeData;
    }

    @Override
    public void updateProperties(TNContext context, TNViewGroup view, NodeData props, boolean isCreate) {
        view.bindData(props);
    }

    @Override
    public void updateSize(TNContext context, TNViewGroup view, int w, int h, int left, int top,
            int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        view.updateSize(left, top, w, h, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void receiveCommand(TNViewGroup view, String command, TNContext context, JSONArray array) {
    }

    @Override
    public void destroy(TNViewGroup view) {
    }
}
