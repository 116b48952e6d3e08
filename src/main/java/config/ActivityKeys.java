package config;

import androidx.fragment.app.Fragment;

import com.weltetia.sdk.platform.lib.openapi.ui.AbsFragmentCompact;

/**
 * The share SDK's view of a host fragment (ShareSdkImpl.getFragmentCompact).
 */
public final class ActivityKeys extends AbsFragmentCompact {

    public ActivityKeys(Fragment fragment) {
        super(fragment);
    }
}
