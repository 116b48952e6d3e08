package com.jd.lib.ttt.elbetix.viewholder;

import com.weltetia.app.mall.init.AppStartUpEventDispatcher;

import app.listtouch.ListController;

/**
 * Posted tasks of list rows, by kind. Kind 6 (a TN list's loadMoreTask, posted 150 ms after the
 * last scroll that asked for more items) lets the list ask for its next batch again. Kind 4
 * dispatches the startup stage it holds (the foreground stage posted with a delay).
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
        } else if (kind == 4) {
            AppStartUpEventDispatcher.Holder.INSTANCE.dispatch((AppStartUpEventDispatcher.StartupStage) target, null);
        }
    }
}
