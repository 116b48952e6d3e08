// Stand-in for the security guard's device-id node that reads and writes the id through the guard bridge's stored copy
// (the guard SDK is not part of this build): it holds the id in memory for this process only, so
// the first lookup finds none.
package identity.jid;

import com.jd.security.norbelor.core.base.node.INode;

public final class BridgeStoredJidNode implements INode<String> {
    private volatile String value;

    @Override
    public String get() {
        return value;
    }

    @Override
    public void set(String value) {
        this.value = value;
    }
}
