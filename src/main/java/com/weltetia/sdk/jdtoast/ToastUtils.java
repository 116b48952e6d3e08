package com.weltetia.sdk.jdtoast;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.weltetia.jdsdk.JdSdk;

/**
 * Short messages over android.widget.Toast, shown from any thread (posted to the main thread), one at a time:
 * a new toast replaces the one on screen.
 */
public final class ToastUtils {
    /** Durations above this many milliseconds show a long toast. */
    private static final int LONG_THRESHOLD_MS = 2000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtils() {
    }

    /** A toast over the application context. */
    public static void showToast(String message) {
        show(JdSdk.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT, false);
    }

    public static void shortToast(String message) {
        show(JdSdk.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT, false);
    }

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, false);
    }

    public static void shortToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, false);
    }

    public static void shortToast(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT, false);
        }
    }

    public static void showToastInCenter(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, true);
    }

    /** {@code duration} is Toast.LENGTH_SHORT/LONG or milliseconds. */
    public static void showToastInCenter(Context context, String message, int duration) {
        show(context, message, duration, true);
    }

    /** A centred toast of an icon type (success, warning...); the message carries the meaning. */
    public static void showToastInCenter(Context context, byte iconType, String message, int duration) {
        show(context, message, duration, true);
    }

    /** A centred toast with a title and a second line of content. */
    public static void showToastInCenter(Context context, byte iconType, String title, String content, int duration) {
        String text = content == null || content.isEmpty() ? title : title + "\n" + content;
        show(context, text, duration, true);
    }

    /** Whether the app currently shows its dark theme (night mode of the application's configuration). */
    public static boolean isDark() {
        Context context = JdSdk.getInstance().getApplicationContext();
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void cancel() {
        runOnMain(() -> {
            if (current != null) {
                current.cancel();
                current = null;
            }
        });
    }

    private static void show(Context context, String message, int duration, boolean center) {
        if (context == null || message == null || message.isEmpty()) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int length = duration == Toast.LENGTH_LONG || duration > LONG_THRESHOLD_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        runOnMain(() -> {
            if (current != null) {
                current.cancel();
            }
            Toast toast = Toast.makeText(app, message, length);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            current = toast;
            toast.show();
        });
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
