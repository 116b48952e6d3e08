// Stand-in for the Taro runtime's view group manager base (engine not rebuilt): a component whose view holds
// child views; each hook lets the view take over one child operation, and by default none is taken over.
package com.zenvevik.api.component;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

public abstract class TaroViewGroupManager<T extends ViewGroup> extends TaroViewManager<T> {

    /** (true, count) when the view answers the child count itself. */
    public Pair<Boolean, Integer> shouldOverrideGetChildCount(T parent) {
        return new Pair<>(false, null);
    }

    /** (true, child) when the view answers the child at the index itself. */
    public Pair<Boolean, View> shouldOverrideGetChildAt(T parent, int index) {
        return new Pair<>(false, null);
    }

    /** True when the view has taken the child itself. */
    public boolean shouldOverrideAddView(T parent, View child, int index) {
        return false;
    }

    /** True when the view has removed the child itself. */
    public boolean shouldOverrideRemoveViewAt(T parent, int index) {
        return false;
    }
}
