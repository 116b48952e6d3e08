/*
 * Holds an ordered list of sources and the value taken from them. addNode does nothing until the
 * list is set, and it skips nodes already present.
 */
package norbelor.init;

import com.jd.security.norbelor.core.base.node.INode;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class NodeSource<T> {
    public T value;
    public CopyOnWriteArrayList<INode<T>> nodes;

    public final void addNode(INode<T> node) {
        CopyOnWriteArrayList<INode<T>> list = this.nodes;
        if (list == null) return;
        list.addIfAbsent(node);
    }
}
