package androidx.core.util;

import android.widget.FrameLayout;

import com.zenvevik.core.react.views.textinput.keyboard.KeyboardUtils;

/** The navigation bar height answer of KeyboardUtils: stores it and starts watching the content frame. */
public final class NavBarHeightListener implements KeyboardUtils.NavigationBarCallback {
    private final KeyboardUtils keyboardUtils;
    private final FrameLayout frameLayout;

    public NavBarHeightListener(KeyboardUtils keyboardUtils, FrameLayout frameLayout) {
        this.keyboardUtils = keyboardUtils;
        this.frameLayout = frameLayout;
    }

    @Override
    public void onHeight(int height) {
        KeyboardUtils.setNavHeightAndListen(keyboardUtils, frameLayout, height);
    }
}
