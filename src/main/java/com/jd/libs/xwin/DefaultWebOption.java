package com.jd.libs.xwin;

import android.content.Context;

import com.jd.libs.xwin.interfaces.WebFileChooser;
import com.jd.libs.xwin.interfaces.WebOption;

/** The web container's options when the app gives none: platform user agent and file chooser. */
public final class DefaultWebOption implements WebOption {
    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public WebFileChooser getCustomFileChooser() {
        return null;
    }

    @Override
    public boolean getNoEnforcePermission() {
        return false;
    }

    @Override
    public boolean getForeground() {
        return true;
    }

    @Override
    public boolean onLongClick(Context context, int type, String url) {
        return false;
    }
}
