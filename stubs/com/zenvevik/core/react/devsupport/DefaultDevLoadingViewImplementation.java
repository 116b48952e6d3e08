// Stands in for the bundled script engine's internal DefaultDevLoadingViewImplementation whose member(s) merged lambda(s)
// androidx.room.h name; nothing in the app creates those cases.
package com.zenvevik.core.react.devsupport;

public class DefaultDevLoadingViewImplementation {
    public static void runScheduled(DefaultDevLoadingViewImplementation view) {
    }
}
