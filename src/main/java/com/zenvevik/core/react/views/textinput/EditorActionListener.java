/*
 * Forwards each IME editor action from a TextView to ReactTextInputManager.handleEditorAction,
 * along with the ReactEditText and ThemedReactContext bound at construction, and returns that
 * result as whether the action was consumed.
 */
package com.zenvevik.core.react.views.textinput;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zenvevik.core.react.uimanager.ThemedReactContext;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final ReactEditText editText;
    public final ThemedReactContext reactContext;

    public EditorActionListener(ThemedReactContext reactContext, ReactEditText editText) {
        this.editText = editText;
        this.reactContext = reactContext;
    }

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return ReactTextInputManager.handleEditorAction(this.editText, this.reactContext, view, actionId, event);
    }
}
