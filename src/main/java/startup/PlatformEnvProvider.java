package startup;

import android.app.Activity;

import com.weltetia.jdsdk.IPlatformEnv;

/**
 * The display environment handed to JdSdk at start: a phone in standard mode, so no large-screen
 * compatibility and font sizes as given.
 */
public final class PlatformEnvProvider implements IPlatformEnv {

    @Override
    public boolean useLargeScreenCompat() {
        return false;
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
