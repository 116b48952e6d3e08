package node;

import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.silk.base.attribute.BaseViewStyles;

import org.json.JSONObject;

/**
 * The parsed props of a view group node (TNViewGroup): common styles, events and attributes.
 */
public class NodeData extends BaseViewProperty<BaseViewStyles, NodeAttributes, BaseViewEvents> {

    public NodeData(JSONObject data) {
        super(data);
    }

    @Override
    public NodeAttributes customAttributes() {
        return new NodeAttributes();
    }
}
