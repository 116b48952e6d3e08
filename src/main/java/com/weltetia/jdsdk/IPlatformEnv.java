package com.weltetia.jdsdk;

import android.app.Activity;

/** Display environment of the running platform (elder mode, large font mode, large screens). */
public interface IPlatformEnv {
    boolean useLargeScreenCompat();

    boolean isElderModel();

    boolean isLargeFontMode();

    float getElderFontSize(float size);

    float getLargeFontSize(Activity activity, float size);
}
