package deeplink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weltetia.common.deeplinkhelper.DeepLinkMHelper;

/**
 * Opens a link inside this app: a VIEW intent for the URI, limited to the app's own package, is
 * started when one of the app's activities takes it; an http(s) link that none takes opens in the
 * app's web page.
 */
public final class NetworkParamsBridge {
    public final Context context;

    private NetworkParamsBridge(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static NetworkParamsBridge getInstance(Context context) {
        return new NetworkParamsBridge(context);
    }

    /** Returns whether an activity of this app was started for the URI. */
    public boolean open(Uri uri) {
        if (uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && DeepLinkMHelper.startWebActivity(context, uri.toString());
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
