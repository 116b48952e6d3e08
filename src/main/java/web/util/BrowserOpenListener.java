/*
 * Dialog button handler that opens the stored URL and then dismisses the dialog. It first aims an
 * explicit intent at the stock Android browser activity. If the package manager resolves no
 * activity for it, a plain ACTION_VIEW intent lets any app that handles the URL open it. Both
 * paths start the activity from the SDK's application context.
 */
package web.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.Log;

import java.util.List;

/**
 * 系统浏览器打开链接监听器
 */
public final class BrowserOpenListener implements DialogInterface.OnClickListener {
    public final String url;

    public BrowserOpenListener(String url) {
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Uri parse = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, parse);
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Any failure, for example no app handling the URL, is printed and swallowed, so the log
        // line and the dismiss below still run.
        try {
            List<ResolveInfo> queryIntentActivities =
                    JDWebSdk.getInstance().getApplication().getPackageManager()
                            .queryIntentActivities(intent,
                                                   PackageManager.MATCH_DEFAULT_ONLY);

            if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
                Context application = JDWebSdk.getInstance().getApplication();

                intent = new Intent(Intent.ACTION_VIEW, parse);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            } else {
                JDWebSdk.getInstance().getApplication().startActivity(intent);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (Log.D) {
            Log.d("Function", "打开系统浏览器:" + parse.toString());
        }

        dialogInterface.dismiss();
    }
}
