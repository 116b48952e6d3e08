package se;

import com.weltetia.jdsdk.JdSdk;

/** Text resources of the task float views. */
public final class NetworkParamsBridge {

    public static String getString(int resId) {
        return JdSdk.getInstance().getApplicationContext().getString(resId);
    }
}
