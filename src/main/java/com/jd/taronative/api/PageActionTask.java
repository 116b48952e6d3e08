/*
 * Runnable that performs one page-related action chosen by kind on its target. Kind 0 prefetches
 * templates by id, kind 1 runs a wrapped Runnable, and kind 2 shows the soft keyboard for a text
 * input. Kind 3 records an activity's destruction and drops it from ActivityStack. Any other kind
 * reports a finished page with code "-1" to a TabRepository.
 */
package com.jd.taronative.api;

import android.app.Activity;

import com.jd.lib.ttt.frame.model.PageEntity;
import com.jd.silk.view.textinput.TNTextInput;

import app.activity.ActivityStack;

import crash.ActivityLifecycleRecorder;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ttt.tab.TabRepository;

public final class PageActionTask implements Runnable {
    public final int kind;
    public final Object target;

    public PageActionTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                PrefetchTemplate.prefetchTaskWithTemplateIds((List) obj);
                return;
            case 1:
                ((Runnable) obj).run();
                return;
            case 2:
                TNTextInput textInput = (TNTextInput) obj;
                // A flags value of 0 requests the keyboard with no extra show options.
                textInput.inputMethodManager.showSoftInput(textInput, 0);
                return;
            case 3:
                Activity activity = (Activity) obj;
                ActivityLifecycleRecorder.record(activity, "onDestroy");
                // Removes only the first reference pointing to this activity. Cleared references
                // are skipped, not removed. The list's iterator works on a snapshot, so removing
                // during the loop does not throw ConcurrentModificationException.
                CopyOnWriteArrayList copyOnWriteArrayList = ActivityStack.getInstance().activities;
                Iterator it = copyOnWriteArrayList.iterator();
                while (it.hasNext()) {
                    WeakReference weakReference = (WeakReference) it.next();
                    if (weakReference != null) {
                        Activity stacked = (Activity) weakReference.get();
                        if (stacked != null && stacked == activity) {
                            copyOnWriteArrayList.remove(weakReference);
                            return;
                        }
                    }
                }
                return;
            default:
                TabRepository repository = (TabRepository) obj;
                PageEntity entity = new PageEntity();
                // Code "-1" is the value given to notifyFinish for this entity; no other field is
                // set.
                entity.code = "-1";
                repository.notifyFinish(entity);
                return;
        }
    }
}
