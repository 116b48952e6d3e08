package com.weltetia.sdk.talritia.util;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.weltetia.jdsdk.IPlatformEnv;
import com.weltetia.jdsdk.JdSdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The elder display mode (larger text) as the platform environment reports it, with listeners and a
 * LiveData that hear each change. The mode is read again on configuration changes and when the login
 * receiver is registered (the user's setting may differ per account).
 */
public final class JDTalriTiaUtils {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ELDER = 1;

    private static final List<OnTalriTiaChangeListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static MutableLiveData<Integer> modeData;
    private static volatile int mode = -1;
    private static volatile boolean loginReceiverRegistered;

    private JDTalriTiaUtils() {
    }

    private static synchronized MutableLiveData<Integer> modeData() {
        if (modeData == null) {
            modeData = new MutableLiveData<>();
        }
        return modeData;
    }

    private static int readMode() {
        IPlatformEnv env = JdSdk.getInstance().getPlatformEnv();
        return env != null && env.isElderModel() ? MODE_ELDER : MODE_NORMAL;
    }

    public static boolean isTalriTia() {
        if (mode < 0) {
            mode = readMode();
        }
        return mode == MODE_ELDER;
    }

    /** The text size to use for {@code size}: the platform's elder size in elder mode, else unchanged. */
    public static float getElderTextSize(float size) {
        IPlatformEnv env = JdSdk.getInstance().getPlatformEnv();
        return isTalriTia() && env != null ? env.getElderFontSize(size) : size;
    }

    public static void addTalriTiaChangeListener(OnTalriTiaChangeListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeTalriTiaChangeListener(OnTalriTiaChangeListener listener) {
        LISTENERS.remove(listener);
    }

    /** Observes the mode for as long as {@code owner} is alive; the observer gets 0 or 1. */
    public static void addTalriTiaObserver(LifecycleOwner owner, Observer<Integer> observer) {
        if (owner == null || observer == null) {
            return;
        }
        Runnable add = () -> modeData().observe(owner, observer);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            add.run();
        } else {
            MAIN.post(add);
        }
    }

    /** Reads the mode again now and on later account changes. */
    public static void registerLoginReceiver(Application application) {
        loginReceiverRegistered = true;
        refresh();
    }

    public static void unregisterLoginReceiver(Application application) {
        loginReceiverRegistered = false;
    }

    public static void onConfigurationChanged(Configuration configuration) {
        refresh();
    }

    /** The app is closing: listeners are dropped. */
    public static void onDestroy() {
        LISTENERS.clear();
    }

    private static void refresh() {
        int newMode = readMode();
        if (newMode == mode) {
            MAIN.post(() -> {
                Integer current = modeData().getValue();
                if (current == null || current != newMode) {
                    modeData().setValue(newMode);
                }
            });
            return;
        }
        mode = newMode;
        MAIN.post(() -> {
            modeData().setValue(newMode);
            for (OnTalriTiaChangeListener listener : LISTENERS) {
                listener.onTalriTiaChanged(newMode);
            }
        });
    }
}
