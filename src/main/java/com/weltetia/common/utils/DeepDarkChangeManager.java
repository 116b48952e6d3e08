/*
 * Holds the app's UI mode as 0 (light) or 1 (dark); it is read lazily from the application's
 * configuration and updated by handleUIModeConfiguration. A change goes out two ways: it is posted
 * to a LiveData that lifecycle-bound observers watch, and it is delivered to plain listeners on
 * the main thread. Observers added with notifyCurrent false are wrapped, and the wrapper map lets
 * removal find that wrapper from the caller's own observer. One shared instance is created lazily
 * with double-checked locking.
 */
package com.weltetia.common.utils;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.weltetia.jdsdk.JdSdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's dark mode: the UI mode (0 light, 1 dark) follows the system night mode and is told to
 * plain listeners and to lifecycle-bound observers when it changes.
 */
public class DeepDarkChangeManager {
    public static final int MODE_LIGHT = 0;
    public static final int MODE_DARK = 1;

    public interface OnUIModeChangeListener {
        void onUIModeChanged(int uiMode);
    }

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DeepDarkChangeManager instance;

    private final MutableLiveData<Integer> uiModeData = new MutableLiveData<>();
    private final List<OnUIModeChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Observer<Integer>, Observer<Integer>> wrappers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * -1 means not read yet; getUIMode fills it on first use, and volatile makes a value written
     * on one thread visible on others.
     */
    private volatile int uiMode = -1;

    public static DeepDarkChangeManager getInstance() {
        if (instance == null) {
            synchronized (DeepDarkChangeManager.class) {
                if (instance == null) {
                    instance = new DeepDarkChangeManager();
                }
            }
        }
        return instance;
    }

    private static int modeOf(Configuration configuration) {
        // Only the night bits are tested, so a null configuration or any night value other than
        // YES counts as light.
        return configuration != null
                && (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                ? MODE_DARK : MODE_LIGHT;
    }

    /** 1 in dark mode, else 0. */
    public int getUIMode() {
        if (uiMode < 0) {
            try {
                uiMode = modeOf(JdSdk.getInstance().getApplicationContext().getResources().getConfiguration());
            } catch (Exception e) {
                // The failure is not cached: uiMode stays -1, so the next call tries to read the
                // configuration again.
                return MODE_LIGHT;
            }
        }
        return uiMode;
    }

    /** Takes the UI mode from a new configuration and tells everyone when it changed. */
    public void handleUIModeConfiguration(Configuration newConfig) {
        int mode = modeOf(newConfig);
        // This compares against the cached field, not getUIMode(). If the mode was never read
        // (-1), any new configuration counts as a change and notifies.
        if (mode != uiMode) {
            uiMode = mode;
            notifyChanged(mode);
        }
    }

    /** Publishes the current mode to the lifecycle-bound observers. */
    public void postValueActive() {
        uiModeData.postValue(getUIMode());
    }

    private void notifyChanged(final int mode) {
        // postValue delivers to the LiveData observers later on the main thread, while plain
        // listeners run at once when already on the main thread and are posted otherwise.
        uiModeData.postValue(mode);
        Runnable tell = new Runnable() {
            @Override
            public void run() {
                for (OnUIModeChangeListener l : listeners) {
                    l.onUIModeChanged(mode);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tell.run();
        } else {
            mainHandler.post(tell);
        }
    }

    public void addDeepDarkChangeListener(OnUIModeChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDeepDarkChangeListener(OnUIModeChangeListener listener) {
        listeners.remove(listener);
    }

    public void addDeepDarkChangeListener(LifecycleOwner owner, Observer<Integer> observer) {
        addDeepDarkChangeListener(owner, observer, true);
    }

    /**
     * Observes the mode while owner is active. With notifyCurrent false the observer is told only
     * of later changes, not of the mode at the time it is added.
     */
    public void addDeepDarkChangeListener(LifecycleOwner owner, final Observer<Integer> observer, boolean notifyCurrent) {
        if (owner == null || observer == null) {
            return;
        }
        // LiveData's setValue must run on the main thread, so this seeding expects the caller to
        // be there. It gives a newly added observer a value to receive at once.
        if (uiModeData.getValue() == null) {
            uiModeData.setValue(getUIMode());
        }
        Observer<Integer> target = observer;
        if (!notifyCurrent) {
            final int current = getUIMode();
            target = new Observer<Integer>() {
                private boolean first = true;

                @Override
                public void onChanged(Integer mode) {
                    // Example: the mode is 1 when added and LiveData replays 1 on activation, so
                    // that call is skipped; a later 0 is passed on. A first value that differs
                    // from current is passed on too.
                    boolean skip = first && mode != null && mode == current;
                    first = false;
                    if (!skip) {
                        observer.onChanged(mode);
                    }
                }
            };
        }
        // Keyed by the caller's observer; adding the same observer again replaces the stored
        // wrapper, so only the newest wrapper is found on removal.
        wrappers.put(observer, target);
        uiModeData.observe(owner, target);
    }

    public void removeDeepDarkChangeListener(Observer<Integer> observer) {
        if (observer == null) {
            return;
        }
        Observer<Integer> target = wrappers.remove(observer);
        // Falls back to the observer itself when it was added without a wrapper.
        uiModeData.removeObserver(target != null ? target : observer);
    }

    /**
     * Clears only the plain listeners; LiveData observers stay until they are removed or their
     * owner is destroyed.
     */
    public void clearDeepDarkChangeListeners() {
        listeners.clear();
    }
}
