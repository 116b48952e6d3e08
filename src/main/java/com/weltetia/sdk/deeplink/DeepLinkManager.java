package com.weltetia.sdk.deeplink;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.weltetia.sdk.deeplink.callback.IABTestSwitch;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves the app's own deeplinks ("jingdong://host") to the screen of the app that declares them, and keeps
 * each answer. callbacks is the app's switch for recording timed steps.
 */
public final class DeepLinkManager {
    private static final DeepLinkManager INSTANCE = new DeepLinkManager();

    public IABTestSwitch callbacks;
    private Context context;
    private final ConcurrentHashMap<String, NetworkParamsBridge> resolved = new ConcurrentHashMap<>();

    private DeepLinkManager() {
    }

    public static DeepLinkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        resolved.clear();
    }

    /** Resolves uri ahead of its first use; null resolves the app's home link "jingdong://fairy/home". */
    public void preParse(String uri) {
        resolve(uri == null ? "jingdong://fairy/home" : uri);
    }

    /** The screen of this app that takes uri, or null before init() or for a null uri. */
    public NetworkParamsBridge resolve(String uri) {
        Context ctx = context;
        if (ctx == null || uri == null) {
            return null;
        }
        NetworkParamsBridge known = resolved.get(uri);
        if (known != null) {
            return known;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(ctx.getPackageName());
        List<ResolveInfo> infos = ctx.getPackageManager().queryIntentActivities(intent, 0);
        String target = infos == null || infos.isEmpty() || infos.get(0).activityInfo == null
                ? "" : infos.get(0).activityInfo.name;
        NetworkParamsBridge result = new NetworkParamsBridge(uri, target);
        resolved.put(uri, result);
        return result;
    }
}
