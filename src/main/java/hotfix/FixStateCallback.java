package hotfix;

import com.jd.chappie.Chappie;

/**
 * Logs how fixing by a patch went.
 */
public final class FixStateCallback implements Chappie.FixStateListener {
    @Override
    public void onFixState(int state, String message) {
        HotfixReporter.getLogger().i("fix state " + state + ": " + message);
    }
}
