package logging;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.lib.lightlog.Logger;

/** The request layer's log, on in development packages (package type 0) like InitManager's. */
public final class RequestLog {
    public static final Logger logger = new Logger(JdSdk.getInstance().getPkgType() == 0, "RequestLog");

    private RequestLog() {
    }
}
