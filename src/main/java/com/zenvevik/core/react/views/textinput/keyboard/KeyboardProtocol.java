package com.zenvevik.core.react.views.textinput.keyboard;

import android.app.Activity;
import android.view.View;

/** Soft keyboard height and visibility for a page's text inputs. */
public interface KeyboardProtocol {

    /** Keyboard height in pixels, 0 when it is hidden. */
    int getKeyboardHeight(Activity activity);

    void hideSoftKeyboard(Activity activity);

    boolean showSoftKeyboard(Activity activity, View focusView);

    void registerKeyboardHeightListener(Activity activity, KeyboardHeightListener listener);

    void unregisterKeyboardHeightListener(Activity activity, KeyboardHeightListener listener);

    interface KeyboardHeightListener {
        /** Heights in pixels; previous is -1 where the caller does not track it. */
        void onKeyboardHeightChanged(int previousHeight, int height, long durationMillis);
    }
}
