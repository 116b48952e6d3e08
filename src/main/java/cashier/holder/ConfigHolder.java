package cashier.holder;

import cashierstate.CashierPayState;

public final class ConfigHolder {
    public final CashierPayState delegate;

    public ConfigHolder(CashierPayState state) {
        this.delegate = state;
    }
}
