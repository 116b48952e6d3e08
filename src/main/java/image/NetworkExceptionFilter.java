/*
 * Classifies an exception as network-related by a case-sensitive substring search of its message
 * joined with its class name.
 */
package image;

import com.facebook.common.logging.FLog;

public final class NetworkExceptionFilter {

    public static final String[] errorKeywords = {
            "java.net.UnknownHostException",
            "java.net.ConnectException",
            "java.net.NoRouteToHostException",
            "failed to connect",
            "503",
            "not verified"
    };

    public static boolean isNetworkException(Exception ex) {
        // A null message is appended as "null"; e.g. ConnectException("timeout") gives
        // "timeoutjava.net.ConnectException", which matches the second keyword.
        String exceptionInfo = new StringBuffer().append(ex.getMessage()).append(ex.getClass().getName()).toString();
        FLog.d("NetworkExceptionFilter","Exception info : "+ exceptionInfo);

        for (String errorKeyword : errorKeywords) {
            if (exceptionInfo.contains(errorKeyword)) {
                return true;
            }
        }
        return false;
    }
}
