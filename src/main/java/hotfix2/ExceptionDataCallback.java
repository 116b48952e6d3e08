package hotfix2;

import com.jd.chappie.Chappie;

import hotfix.HotfixReporter;

/**
 * Sends the data of an exception met while patching as hotfix data.
 */
public final class ExceptionDataCallback implements Chappie.ExceptionDataListener {
    @Override
    public void onExceptionData(String function, String data) {
        HotfixReporter.sendHotfixData(function, data);
    }
}
