/*
 * Looper thread for parsing work that clears the parse looper through BuryThreads when its loop
 * throws, so the thread can be started again.
 */
package app.log;

public final class ParseThread extends LooperThread {
    @Override
    public final void onLooperError() {
        BuryThreads.stopParseThread();
    }

    public ParseThread(String name) {
        super(name);
    }
}
