package app.util;

import android.os.Handler;

/**
 * Holds the guard's looper handler; the handler stays null when its thread could not be started.
 */
public final class HandlerHolder {

    public Handler handler;
}
