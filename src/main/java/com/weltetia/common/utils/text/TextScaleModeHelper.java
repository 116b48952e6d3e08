package com.weltetia.common.utils.text;

import android.content.Context;

import com.weltetia.common.utils.CommonBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's text size mode ("normal" or "large", stored in the app preferences under
 * "text_scale_mode") and the scaling of text sizes by it. Listeners hear of a mode change when it
 * is applied.
 */
public class TextScaleModeHelper {
    public static final String MODE_NORMAL = "normal";
    public static final String MODE_LARGE = "large";
    public static final String KEY_MODE = "text_scale_mode";
    public static final float LARGE_SCALE = 1.2f;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public TextScaleModeHelper getInstance() {
            return Holder.INSTANCE;
        }
    }

    private static final class Holder {
        static final TextScaleModeHelper INSTANCE = new TextScaleModeHelper();
    }

    private final List<OnTextScaleModeChangeListener> listeners = new CopyOnWriteArrayList<>();
    private String mode;

    /** The stored mode, read once and then on each {@link #applyScaleMode}. */
    public synchronized String getTextSizeScaleMode() {
        if (mode == null) {
            mode = readMode();
        }
        return mode;
    }

    private static String readMode() {
        try {
            String stored = CommonBase.getJdSharedPreferences().getString(KEY_MODE, MODE_NORMAL);
            return MODE_LARGE.equals(stored) ? MODE_LARGE : MODE_NORMAL;
        } catch (Exception e) {
            return MODE_NORMAL;
        }
    }

    /** size scaled for the current mode. */
    public float getScaleSize(Context context, float size) {
        return MODE_LARGE.equals(getTextSizeScaleMode()) ? size * LARGE_SCALE : size;
    }

    public void addOnTextSizeChangeListener(OnTextScaleModeChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTextSizeChangeListener(OnTextScaleModeChangeListener listener) {
        listeners.remove(listener);
    }

    /** The current mode of the app's helper. */
    public static String getScaleMode() {
        return Companion.getInstance().getTextSizeScaleMode();
    }

    /** Re-reads the stored mode and tells the listeners when it has changed. */
    public static void applyScaleMode(TextScaleModeHelper helper) {
        String newMode = readMode();
        boolean changed;
        synchronized (helper) {
            changed = !newMode.equals(helper.mode);
            helper.mode = newMode;
        }
        if (changed) {
            for (OnTextScaleModeChangeListener l : helper.listeners) {
                l.onTextScaleModeChanged();
            }
        }
    }
}
