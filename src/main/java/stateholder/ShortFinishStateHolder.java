package stateholder;

import state.CashierState;

/** Keeps the short-finish page's state for the life of its view model. */
public final class ShortFinishStateHolder {
    public final CashierState state;

    public ShortFinishStateHolder(CashierState state) {
        this.state = state;
    }
}
