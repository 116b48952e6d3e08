/*
 * Holds a view group's attributes, filled by ViewGroupProperty.parseAttributes, and turns the
 * nodes string into a JSON array on demand.
 */
package jd.taro.viewgroup;

import com.jd.taronative.litho.beans.RichTextAttrs;
import com.jd.silk.base.attribute.BaseViewAttributes;

import java.util.ArrayList;

import org.json.JSONArray;

public final class ViewGroupAttributes extends BaseViewAttributes {

    /**
     * 节点 Nodes
     */
    public String nodes;

    public JSONArray nodesArray;

    /**
     * Parses nodes once and caches the array. A failed parse leaves the cache null, so the next
     * call tries again. parseAttributes clears the cache whenever nodes is set.
     */
    public JSONArray getNodesArray() {
        if (nodesArray != null) {
            return nodesArray;
        }
        try {
            nodesArray = new JSONArray(nodes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nodesArray;
    }

    /**
     * 表示该容器最多显示几行
     */
    public int maxLines;

    /**
     * 字体大小在受 maxLines 属性影响收缩时且开启 needAutoSize 属性后会收缩到该值
     */
    public int minFontSize;

    /**
     * true 表示容器字体大小会受 maxLines 属性影响进行收缩，且收缩范围会参考 minFontSize 属性，默认为 false
     */
    public boolean needAutoSize;

    public float maxFontSize;
    public int maxAutoSize;
    public ArrayList<RichTextAttrs.ImageSpanInfo> items;
    public boolean flag = false;

    @Override
    public String toString() {
        // Prints only nodes, maxLines, minFontSize and needAutoSize.
        return "ViewGroupAttributes{" +
                "nodes='" + nodes + '\'' +
                ", maxLines=" + maxLines +
                ", minFontSize=" + minFontSize +
                ", needAutoSize=" + needAutoSize +
                '}';
    }
}
