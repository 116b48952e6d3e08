/*
 * Looper thread for I/O work that clears the I/O looper through BuryThreads when its loop throws,
 * so the thread can be started again.
 */
package app.log;

public final class IoThread extends LooperThread {
    @Override
    public final void onLooperError() {
        BuryThreads.stopIoThread();
    }

    public IoThread(String name) {
        super(name);
    }
}
