package listener;

import android.view.KeyEvent;
import android.widget.TextView;

import com.jd.silk.view.textinput.TNTextInput;
import com.jd.taronative.R;

/**
 * The keyboard's action key of a TN text input: posts the input's text to the template's
 * onConfirm handler. The keyboard then does its default action.
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    private final TNTextInput input;

    public EditorActionHandler(TNTextInput input) {
        this.input = input;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (input.tnContext != null && input.events != null && input.events.onConfirm > -1) {
            Object viewId = input.getTag(R.id.tn_view_id);
            if (viewId instanceof Long) {
                input.tnContext.postEventWithParam((Long) viewId, input.events.onConfirm, String.valueOf(input.getText()));
            }
        }
        return false;
    }
}
