/*
 * Holds one shared monitor instance, created once at class load, and a runnable task that, when
 * run, clears its pending flag and then calls j.k with "anr" and false.
 */
package app.anr;

import android.os.Handler;

import com.weltetia.sdk.jdcrashreport.j;

public final class AnrMonitor {
    public static final AnrMonitor instance;

    static {
        instance = new AnrMonitor();
    }

    public final class AnrCheckTask implements Runnable {
        public boolean enabled;
        public boolean pending;
        public long timestamp;
        public Handler handler;

        @Override
        public final void run() {
            pending = false;
            j.k("anr", false);
        }
    }
}
