/*
 * Tracks the soft keyboard height of an Activity and notifies the registered
 * KeyboardHeightListeners when that height changes. From API 30 (R) on, a WindowInsetsAnimation
 * callback on the decor view reads the IME inset minus any visible navigation bar. Below that, a
 * global layout listener measures how far the visible display frame falls short of the decor
 * view's bottom. Both paths share the listener list and preHeight, so only real changes are sent.
 * The platform hook is built once, on the first registration, and dropped when the list empties.
 * The class also shows and hides the keyboard through InputMethodManager and answers one-off
 * height queries.
 */
package com.zenvevik.core.react.views.textinput.keyboard;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.Api30Calls;

import com.facebook.common.logging.FLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KeyboardUtils implements KeyboardProtocol {
    /**
     * The layout-based path reports the same 285 ms as its animation duration.
     */
    public static final long DEFAULT_DURATION = 285L;
    private static final String TAG = "KeyboardUtils";
    /**
     * Records the last gap between the decor bottom and the visible frame that was no larger than
     * navHeight. It is subtracted from larger gaps, so a permanent bar is not counted as keyboard
     * height.
     */
    private int decorViewDelta;
    /**
     * Copy-on-write, so the dispatch loops can iterate safely while listeners are added or
     * removed.
     */
    private final List<KeyboardHeightListener> listenerList = new CopyOnWriteArrayList();
    private int navHeight;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * The last height seen by either path, compared against new readings to suppress repeat
     * notifications.
     */
    private int preHeight;
    private WindowInsetsAnimation.Callback windowInsetsAnimationCallback;

    /**
     * A static bridge into the private registerGlobalLayoutListener for code that holds this
     * instance.
     */
    public static void setNavHeightAndListen(KeyboardUtils keyboardUtils, FrameLayout frameLayout, int i) {
        keyboardUtils.registerGlobalLayoutListener(frameLayout, i);
    }

    /**
     * navHeight is set before the baseline is measured, so the baseline classifies the current gap
     * with the real threshold. Otherwise the first layout pass could report a bar as a keyboard.
     * This is the only place the layout listener gets attached.
     */
    private void registerGlobalLayoutListener(FrameLayout frameLayout, int i) {
        this.navHeight = i;
        this.preHeight = getDecorViewInvisibleHeight(frameLayout.getRootView());
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(this.onGlobalLayoutListener);
    }

    /**
     * Falls back to the platform's navigation_bar_height resource when the insets are not yet
     * available or report a negative bottom.
     */
    private int getNavBarHeight(View view) {
        WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(view);
        if (rootWindowInsets == null) {
            return getDefaultNavBarHeight();
        }
        int i = rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        return i < 0 ? getDefaultNavBarHeight() : i;
    }

    /**
     * Calls back at once if the decor view is attached. Otherwise it waits for the first attach,
     * because root insets exist only after attachment, and then removes itself so the callback
     * fires once.
     */
    private void getNavBarHeight(final Activity activity, final NavigationBarCallback navigationBarCallback) {
        final View decorView = activity.getWindow().getDecorView();
        if (decorView.isAttachedToWindow()) {
            navigationBarCallback.onHeight(ViewCompat.getRootWindowInsets(decorView) == null ? getDefaultNavBarHeight() : getNavBarHeight(decorView));
        } else {
            decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override // android.view.View.OnAttachStateChangeListener
                public void onViewDetachedFromWindow(@NonNull View view) {
                }

                @Override // android.view.View.OnAttachStateChangeListener
                public void onViewAttachedToWindow(@NonNull View view) {
                    navigationBarCallback.onHeight(KeyboardUtils.this.getNavBarHeight(view));
                    decorView.removeOnAttachStateChangeListener(this);
                }
            });
        }
    }

    private int getDecorViewInvisibleHeight(Activity activity) {
        return getDecorViewInvisibleHeight(activity.getWindow().getDecorView());
    }

    /**
     * Has a side effect on decorViewDelta. Example with navHeight 120: decor bottom 2400 and frame
     * bottom 2280 gives a gap of 120, which is at most 120, so decorViewDelta becomes 120 and the
     * method returns 0. When the keyboard brings the frame bottom to 1400, the gap is 1000, and
     * the method returns 1000 - 120 = 880. Before navHeight is set it is 0, so only a zero gap
     * counts as no keyboard.
     */
    private int getDecorViewInvisibleHeight(View decorView) {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int i = rect.bottom;
        int bottom = decorView.getBottom();
        int abs = Math.abs(bottom - i);
        if (abs <= this.navHeight) {
            this.decorViewDelta = abs;
            return 0;
        }
        return abs - this.decorViewDelta;
    }

    /**
     * Returns 0 when the platform defines no such dimension.
     */
    private int getDefaultNavBarHeight() {
        Resources system = Resources.getSystem();
        int identifier = system.getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier != 0) {
            return system.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    /**
     * Builds the inset animation callback only once per instance and only for a non-null activity.
     * The listener is still added when activity is null. Dispatch mode 0 is DISPATCH_MODE_STOP, so
     * child views do not receive these animation callbacks.
     */
    @Deprecated(since = "use registerKeyboardHeightListenerBelow31 instead")
    @RequiresApi(api = 30)
    private void registerKeyboardHeightListenerAbove31(Activity activity, final KeyboardHeightListener keyboardHeightListener) {
        if (this.windowInsetsAnimationCallback == null && activity != null) {
            this.windowInsetsAnimationCallback = new WindowInsetsAnimation.Callback(0) {
                @Override // android.view.WindowInsetsAnimation.Callback
                @NonNull
                public WindowInsets onProgress(@NonNull WindowInsets windowInsets, @NonNull List<WindowInsetsAnimation> list) {
                    int imeHeight = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                    int navBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    // The navigation bar is subtracted only when it is visible with a positive
                    // inset, and the result is clamped at 0. Example: IME 900 with bar 120 gives
                    // 780, and IME 0 with bar 120 gives 0 rather than -120.
                    if (windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars()) && windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0) {
                        imeHeight = Math.max(imeHeight - navBarHeight, 0);
                    }
                    // Listeners fire only when the height differs from the last frame. The
                    // duration comes from the first running animation, or 0 if the list is empty.
                    if (KeyboardUtils.this.preHeight != imeHeight) {
                        long durationMillis = 0;
                        if (!list.isEmpty()) {
                            durationMillis = list.get(0).getDurationMillis();
                        }
                        for (KeyboardHeightListener listener : KeyboardUtils.this.listenerList) {
                            listener.onKeyboardHeightChanged(-1, imeHeight, durationMillis);
                        }
                    }
                    // Updated on every progress frame, so the next frame compares against the
                    // latest value.
                    KeyboardUtils.this.preHeight = imeHeight;
                    return windowInsets;
                }
            };
            activity.getWindow().getDecorView().setWindowInsetsAnimationCallback(this.windowInsetsAnimationCallback);
        }
        if (keyboardHeightListener != null && !this.listenerList.contains(keyboardHeightListener)) {
            this.listenerList.add(keyboardHeightListener);
        }
    }

    @Deprecated(since = "use unregisterKeyboardHeightListenerBelow31 instead")
    @RequiresApi(api = 30)
    private void unregisterKeyboardHeightListenerAbove31(Activity activity, KeyboardHeightListener keyboardHeightListener) {
        if (keyboardHeightListener != null) {
            this.listenerList.remove(keyboardHeightListener);
        }
        // Once no listeners remain, the callback field is cleared so the next registration builds
        // and installs a new one.
        if (this.listenerList.isEmpty()) {
            if (activity != null) {
                Api30Calls.clearWindowInsetsAnimationCallback(activity.getWindow().getDecorView());
            }
            this.windowInsetsAnimationCallback = null;
        }
    }

    @Override // com.zenvevik.core.react.views.textinput.keyboard.KeyboardProtocol
    public int getKeyboardHeight(Activity activity) {
        int max;
        if (activity == null) {
            FLog.e(TAG, "getKeyboardHeight failed, activity is null");
            return 0;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return getDecorViewInvisibleHeight(activity);
        } else {
            WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
            if (rootWindowInsets != null) {
                int imeHeight = rootWindowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                int navBarHeight = rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                return (!rootWindowInsets.isVisible(WindowInsetsCompat.Type.navigationBars()) || rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom <= 0) ? imeHeight : Math.max(imeHeight - navBarHeight, 0);
            }
            FLog.e(TAG, "getKeyboardHeight failed, windowInsets is null");
            return 0;
        }
    }

    @Override // com.zenvevik.core.react.views.textinput.keyboard.KeyboardProtocol
    public void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    /**
     * Chooses the path by SDK level, with R (API 30) as the cutoff.
     */
    @Override // com.zenvevik.core.react.views.textinput.keyboard.KeyboardProtocol
    @Deprecated(since = "use registerKeyboardHeightListenerBelow31 instead")
    public void registerKeyboardHeightListener(Activity activity, KeyboardHeightListener keyboardHeightListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            registerKeyboardHeightListenerAbove31(activity, keyboardHeightListener);
        } else {
            registerKeyboardHeightListenerBelow31(activity, keyboardHeightListener);
        }
    }

    public void registerKeyboardHeightListenerBelow31(final Activity activity, KeyboardHeightListener keyboardHeightListener) {
        // The layout listener is built once per instance. preHeight is measured again once
        // navHeight is known, so the first layout pass reports only a real change.
        if (activity != null && this.onGlobalLayoutListener == null) {
            // The content frame is captured here so registerGlobalLayoutListener can attach to it
            // once the navigation bar height arrives.
            final FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
            this.preHeight = getDecorViewInvisibleHeight(activity);
            // The listener holds the activity only weakly. If the activity is collected,
            // onDecorLayoutChanged receives null and does nothing.
            final WeakReference weakReference = new WeakReference(activity);
            this.onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
                public final void onGlobalLayout() {
                    KeyboardUtils.this.onDecorLayoutChanged((Activity) weakReference.get());
                }
            };
            // The layout listener is not attached here. The height from getNavBarHeight goes to a
            // NavBarHeightListener built with this instance and the content frame.
            getNavBarHeight(activity, new androidx.core.util.NavBarHeightListener(this, frameLayout));
        }
        // Every call can add a listener, even when the layout listener already exists. Duplicates
        // are ignored.
        if (keyboardHeightListener != null && !this.listenerList.contains(keyboardHeightListener)) {
            this.listenerList.add(keyboardHeightListener);
        }
    }

    /**
     * Unlike the inset path, preHeight changes only when the height differs, and each notification
     * carries the 285 ms default duration.
     */
    private void onDecorLayoutChanged(Activity activity) {
        if (activity != null) {
            int decorViewInvisibleHeight = getDecorViewInvisibleHeight(activity);
            if (this.preHeight != decorViewInvisibleHeight) {
                for (KeyboardHeightListener keyboardHeightListener : this.listenerList) {
                    keyboardHeightListener.onKeyboardHeightChanged(-1, decorViewInvisibleHeight, 285L);
                }
                this.preHeight = decorViewInvisibleHeight;
            }
        }
    }

    @Override // com.zenvevik.core.react.views.textinput.keyboard.KeyboardProtocol
    public boolean showSoftKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return false;
        }
        return ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(view, 0);
    }

    @Override // com.zenvevik.core.react.views.textinput.keyboard.KeyboardProtocol
    @Deprecated(since = "use unregisterKeyboardHeightListenerBelow31 instead")
    public void unregisterKeyboardHeightListener(Activity activity, KeyboardHeightListener keyboardHeightListener) {
        // Takes the layout path below R, or when no inset callback exists. If no layout listener
        // exists either, nothing happens, and the listener stays in the list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || this.windowInsetsAnimationCallback == null) {
            if (this.onGlobalLayoutListener != null) {
                unregisterKeyboardHeightListenerBelow31(activity, keyboardHeightListener);
            }
        } else {
            unregisterKeyboardHeightListenerAbove31(activity, keyboardHeightListener);
        }
    }

    public void unregisterKeyboardHeightListenerBelow31(Activity activity, KeyboardHeightListener keyboardHeightListener) {
        if (keyboardHeightListener != null) {
            this.listenerList.remove(keyboardHeightListener);
        }
        // Once the list is empty, the layout listener is detached from the content frame and the
        // field is nulled, so a later registration rebuilds it.
        if (this.listenerList.isEmpty()) {
            if (activity != null) {
                FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
                if (frameLayout != null) {
                    frameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this.onGlobalLayoutListener);
                }
            }
            this.onGlobalLayoutListener = null;
        }
    }

    /**
     * Receives the navigation bar height in pixels, exactly once per getNavBarHeight call.
     */
    public interface NavigationBarCallback {
        void onHeight(int i);
    }
}
