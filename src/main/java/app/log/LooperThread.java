/*
 * Thread that prepares a looper, publishes it under its own monitor, then loops; awaitLooper lets
 * the starting thread block until the looper exists. A throw from the loop is printed and passed
 * to onLooperError.
 */
package app.log;

import android.os.Looper;
import android.os.Process;

public abstract class LooperThread extends Thread {
    public Looper looper;

    public abstract void onLooperError();

    public LooperThread(String name) {
        super(name);
    }

    public final Looper awaitLooper() {
        if (!isAlive()) {
            return null;
        }
        synchronized (this) {
            // Rechecks isAlive so the wait ends if the thread dies before publishing. An interrupt
            // is swallowed and the wait resumes.
            while (isAlive() && this.looper == null) {
                try {
                    wait();
                } catch (InterruptedException unused) {
                }
            }
        }
        return this.looper;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        Process.myTid();
        Looper.prepare();
        synchronized (this) {
            this.looper = Looper.myLooper();
            notifyAll();
        }
        Process.setThreadPriority(0);
        try {
            Looper.loop();
        } catch (Throwable th) {
            th.printStackTrace();
            onLooperError();
        }
    }
}
