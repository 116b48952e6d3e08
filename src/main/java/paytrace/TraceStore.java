package paytrace;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import app.log.SessionHolder;

/**
 * Trace state kept beside a TraceConfig: the holder of the config to update, and the preferences
 * the log switches are saved in (the trace config preferences, see SessionHolder).
 */
public final class TraceStore {
    public ConfigHolder configHolder;

    /** Null when no context is known yet or the preferences cannot be opened. */
    @Nullable
    public static SharedPreferences getPreferences() {
        return SessionHolder.getConfigPreferences();
    }
}
