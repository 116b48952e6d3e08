package base;

import androidx.lifecycle.ViewModel;

/**
 * View model that owns one page state, created by {@link #createState()} on first access and kept
 * until the view model is cleared.
 */
public abstract class BaseViewModel2 extends ViewModel {

    private ViewState state;

    public abstract ViewState createState();

    public ViewState getState() {
        if (state == null) {
            state = createState();
        }
        return state;
    }
}
