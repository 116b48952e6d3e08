package com.weltetia.jdsdk.auraSetting;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Makes a fragment of a dynamic bundle by its class name. All bundles are built into the app here,
 * so the class is looked up in the app's class loader; a class that is not there gives null.
 */
public final class AuraFragmentHelper {
    private static final AuraFragmentHelper INSTANCE = new AuraFragmentHelper();

    public static AuraFragmentHelper getInstance() {
        return INSTANCE;
    }

    public Fragment newFragment(Context context, String className) {
        try {
            Class<?> clazz = Class.forName(className, true, context.getClassLoader());
            return (Fragment) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
