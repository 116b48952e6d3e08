package listener;

import android.view.View;

import com.jd.silk.view.textinput.TNTextInput;
import com.jd.taronative.R;

/**
 * Focus changes of a TN text input: gaining focus posts the text to the template's onFocus
 * handler, losing it to onBlur.
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener {
    private final TNTextInput input;

    public FocusChangeHandler(TNTextInput input) {
        this.input = input;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (input.tnContext == null || input.events == null) {
            return;
        }
        long eventId = hasFocus ? input.events.onFocus : input.events.onBlur;
        Object viewId = input.getTag(R.id.tn_view_id);
        if (eventId > -1 && viewId instanceof Long) {
            input.tnContext.postEventWithParam((Long) viewId, eventId, String.valueOf(input.getText()));
        }
    }
}
