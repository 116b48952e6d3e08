/*
 * Asks the user, through a two-button dialog, whether to open a given URL. Confirming reports a
 * "safemodefixing" event, notifies SafeModeManager and starts a view intent for the URL.
 */
package com.weltetia.app.mall.safemode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jd.jdlite.R;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;

public final class SafeModeUrlHandler extends SafeModeFixBase {
    public SafeModeUrlHandler() {
    }

    @Override // com.weltetia.app.mall.safemode.SafeModeFixBase
    public final void handleUrl(final String url) {
        // activity must be set before this is called, since the dialog and all its strings come
        // from it.
        final JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(activity, activity.getString(R.string.safemode_apk_handler_info), activity.getString(R.string.safemode_no), activity.getString(R.string.safemode_yes));
        // The left button's behaviour lives in LeftButtonClickListener, which receives the dialog.
        dialog.setOnLeftButtonClickListener(new LeftButtonClickListener(dialog));
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SafeModeStats.reportEvent("safemodefixing", "safeModeApk", null);
                SafeModeManager.SafeModeHolder.manager.getClass();
                SafeModeManager.onApkFixConfirmed();
                SafeModeFixBase base = SafeModeUrlHandler.this;
                dialog.dismiss();
                base.getClass();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The intent is started from the application context rather than from an activity,
                // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));

                Context context = base.activity.getApplication();
                String msg = base.activity.getString(R.string.safemode_activitynotfound);
                // When no app can handle the URL, a toast shows the not-found string if that
                // string is non-empty, and any other failure is only printed.
                if (context != null) {
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
    }
}
