// Stand-in for the Taro engine's system info binding (engine not rebuilt): the device and display facts the engine
// hands to page scripts; the mode values also call back when they change.
package com.zenvevik.api.binding;

import android.content.Context;

public interface TaroSystemInfoBinding {
    String getBrand();

    String getModel();

    String getSystemVersion(Context context);

    int getModeType(Context context, TaroSystemCallback callback);

    int getTextMode(Context context, TaroSystemCallback callback);

    boolean getIsAccessibility(Context context, TaroSystemCallback callback);

    int getWindowMode(Context context);

    double getScaleFactor(Context context);

    /** Told the new value when a followed setting changes. */
    interface TaroSystemCallback {
        void onChange(Object value);
    }
}
