/*
 * Packs a kind, a target and an argument so that one of five unrelated actions can be handed
 * around as a Runnable and run later. run casts target and argument to the types that the chosen
 * kind expects. A constructor call that pairs a kind with the wrong objects fails only when the
 * task runs, with a ClassCastException.
 */
package com.jd.lib.ttt.elbetix.head.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.ttt.elbetix.head.model.ExtReminderBubbleEntity;
import com.weltetia.common.deeplinkhelper.DeepLinkCommonHelper;
import com.zenvevik.core.react.fabric.mounting.SurfaceMountingManager;

import tnhelper.TNContainerHelper2;

/* Runnable whose action on target and argument is selected by kind. */
public final class DeferredViewTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DeferredViewTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ReminderBubbleHelper) this.target).showBubbleAndScheduleClose((ExtReminderBubbleEntity) this.argument);
                return;
            case 1:
                SurfaceMountingManager.a((SurfaceMountingManager) this.target, (View) this.argument);
                return;
            case 2:
                DeepLinkCommonHelper.startWebActivity((Context) this.target, (Bundle) this.argument, true);
                return;
            // Passes the violation to the listener held by the strict-mode policy at the time the
            // task runs.
            case 3:
                ((FragmentStrictMode.Policy) this.target).getListener$fragment_release().onViolation((Violation) this.argument);
                return;
            // getWidth is read when the task runs rather than when it is built, so the stored
            // containerWidth reflects whatever layout has happened by then.
            default:
                ((TNContainerHelper2) this.target).containerWidth = ((RecyclerView) this.argument).getWidth();
                return;
        }
    }
}
