/*
 * Wraps a single PayState, stored as delegate.
 */
package cashier.holder;

import cashier.state.PayState;

public final class ConfigHolder {
    public final PayState delegate;

    public ConfigHolder(PayState state) {
        this.delegate = state;
    }
}
