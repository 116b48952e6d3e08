// Stands in for the ComponentActivity-internal lambda bodies of a newer activity library that merged
// lambdas androidx.activity.g and androidx.activity.b_2 case 0 name (the app stays on activity 1.2.4,
// whose ComponentActivity has neither); nothing in the app creates g or that case.
package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class ComponentActivityInternals {
    public static void b(OnBackPressedDispatcher dispatcher, ComponentActivity activity, LifecycleOwner owner,
            Lifecycle.Event event) {
    }

    public static void d(ComponentActivity activity) {
    }
}
