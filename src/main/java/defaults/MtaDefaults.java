package defaults;

import android.content.Context;

import com.weltetia.jdshare.sdk.Interface.MtaImpl;

import java.util.HashMap;

/**
 * The share SDK's default for system events: a host tracking implementation that does not send
 * them sends nothing.
 */
public final class MtaDefaults {

    private MtaDefaults() {
    }

    public static void sendSysData(MtaImpl impl, Context context, String eventId, String eventParam, String eventFunction,
                                   String pageName, String pageId, String nextPage, String pageParam, String eventLevel,
                                   String jsonParam, HashMap<String, String> ext, HashMap sysParam) {
    }
}
