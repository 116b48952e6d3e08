package monitor;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.util.HashMap;

/**
 * Sends a start-up event (its kind and data) through the exception report channel, the way the
 * start-up source report does.
 */
public final class StartupReporter {

    public static final class Holder {
        public static final StartupReporter INSTANCE = new StartupReporter();
    }

    public void report(String function, String postData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("errCode", "831");
        map.put("function", function);
        map.put("postData", postData);
        map.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
        ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), map);
    }
}
