// Stand-in for the Taro runtime's fallback view manager (engine not rebuilt): an empty container for a
// component that nothing else can make.
package com.zenvevik.library.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.zenvevik.core.react.uimanager.ViewManager;

public class TaroDefaultViewManager extends ViewManager<FrameLayout> {
    @Override
    public String getName() {
        return "TaroDefaultView";
    }

    @Override
    protected FrameLayout createViewInstance(Context context) {
        return new FrameLayout(context);
    }
}
