package com.jd.lib.ttt.elbetix.viewholder;

import app.listtouch.ListController;

/**
 * Posted tasks of list rows, by kind. Kind 6 (a TN list's loadMoreTask, posted 150 ms after the
 * last scroll that asked for more items) lets the list ask for its next batch again.
 */
public final class ViewHolderRunnable implements Runnable {
    private final Object target;
    private final int kind;

    public ViewHolderRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 6) {
            ((ListController) target).fetchPending = true;
        }
    }
}
