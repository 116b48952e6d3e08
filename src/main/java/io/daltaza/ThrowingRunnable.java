/*
 * Runnable that keeps an editor reference and, when run, throws a NullPointerException without
 * touching that editor.
 */
package io.daltaza;

public final class ThrowingRunnable implements Runnable {
    public final SafeSharedPreferencesEditor editor;

    @Override
    public final void run() {
        // 运行时总是抛出 NullPointerException
        throw null;
    }

    public ThrowingRunnable(SafeSharedPreferencesEditor editor) {
        this.editor = editor;
    }
}
