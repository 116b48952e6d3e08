package navigation;

import state.CashierState;

/**
 * The cashier page's navigator, bound to the state of the view model that made it.
 */
public class PageNavigator {
    public CashierState state;
}
