// Stand-in for the Taro runtime's component factory type (engine not rebuilt).
package com.zenvevik.api.component;

import android.content.Context;

public interface TaroViewManagerCreator {
    ITaroViewManager create(Context context);
}
