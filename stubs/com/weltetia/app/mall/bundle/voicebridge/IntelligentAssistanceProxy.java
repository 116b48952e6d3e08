// Stand-in for the bridge to the voice plugin (com.weltetia.app.mall.bundle.voicebridge): the plugin bundle with the
// speech recognition engine is not part of this build, so it is never prepared, gives no assistant, and an install
// request fails at once.
package com.weltetia.app.mall.bundle.voicebridge;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class IntelligentAssistanceProxy {
    /** The plugin's assistant; null while the plugin is not there. */
    public static IIntelligentAssistance getInstance() {
        return null;
    }

    public static boolean voicePluginPrepared() {
        return false;
    }

    public static void installVoicePlugin(Context context, Function0<Unit> onSuccess, Function1<? super Exception, Unit> onFailure) {
        if (onFailure != null) {
            onFailure.invoke(new IllegalStateException("the voice plugin is not part of this build"));
        }
    }
}
