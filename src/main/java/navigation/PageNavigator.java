package navigation;

import base.ViewState;

/**
 * The cashier page's navigator, bound to the state of the view model that made it (callers cast it
 * to their page's state type).
 */
public class PageNavigator {
    public ViewState state;
}
