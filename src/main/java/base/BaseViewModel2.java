package base;

import androidx.lifecycle.ViewModel;

/**
 * View model that owns one page state, created by {@link #createState()} on first access and kept
 * until the view model is cleared.
 */
public abstract class BaseViewModel2<S extends ViewState> extends ViewModel {

    private S state;

    public abstract S createState();

    public S getState() {
        if (state == null) {
            state = createState();
        }
        return state;
    }
}
