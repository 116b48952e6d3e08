/*
 * A singleton that passes a parameter map to ExceptionReporter together with the application taken
 * from JdSdk.
 */
package report;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.util.Map;

/**
 * Sends error data (errCode, function, message...) as exception data.
 */
public final class DataReporter {
    public static final DataReporter INSTANCE = new DataReporter();

    private DataReporter() {
    }

    public void reportData(Map<String, String> params) {
        // A null map is dropped without sending anything.
        if (params != null) {
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), params);
        }
    }
}
