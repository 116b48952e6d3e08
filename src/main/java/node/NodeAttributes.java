package node;

import com.jd.silk.base.attribute.BaseViewAttributes;

/**
 * Attributes of a view group node (ref id, touch direction, appear ratio, ...): the common view
 * attributes, no keys of its own.
 */
public class NodeAttributes extends BaseViewAttributes {
}
