package startup;

import android.app.Activity;

import com.weltetia.common.utils.ABTestUtils;
import com.weltetia.jdsdk.IPlatformEnv;

/**
 * The display environment handed to JdSdk at start: a phone in standard mode with font sizes as
 * given; large-screen compatibility follows the app's A/B switch for it.
 */
public final class PlatformEnvProvider implements IPlatformEnv {

    @Override
    public boolean useLargeScreenCompat() {
        return ABTestUtils.useLargeScreenCompat();
    }

    @Override
    public boolean isElderModel() {
        return false;
    }

    @Override
    public boolean isLargeFontMode() {
        return false;
    }

    @Override
    public float getElderFontSize(float size) {
        return size;
    }

    @Override
    public float getLargeFontSize(Activity activity, float size) {
        return size;
    }
}
