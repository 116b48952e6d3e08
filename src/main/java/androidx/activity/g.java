package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Forwards every lifecycle event to ComponentActivityInternals.b, together with the dispatcher and activity
 * it was built with.
 */
public final class g implements LifecycleEventObserver {
    public final ComponentActivity b;
    public final OnBackPressedDispatcher a;

    public g(ComponentActivity componentActivity, OnBackPressedDispatcher onBackPressedDispatcher) {
        this.a = onBackPressedDispatcher;
        this.b = componentActivity;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        ComponentActivityInternals.b(this.a, this.b, lifecycleOwner, event);
    }
}
