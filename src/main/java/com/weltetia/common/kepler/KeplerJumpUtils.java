package com.weltetia.common.kepler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.kepler.JumpRecordStore;
import app.kepler.KeplerJumpInfo;

import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.utils.MyCountdownTimer;

/**
 * State of the back-to-caller float button: the caller's jump info while the button is shown and
 * the countdown that hides it. The app hides both when it goes to the background.
 */
public final class KeplerJumpUtils {
    /** The caller to return to, or null when the app was not opened by one. */
    public static KeplerJumpInfo jumpInfo;

    /** Counts down the button's display time; null while none runs. */
    public static MyCountdownTimer countdownTimer;

    /** True while the list of recorded callers shows beside the button. */
    public static boolean jumpListShowing;

    private static LinearLayout jumpListView;

    /** Reports a tap on the button; clickType tells which tap it was. */
    public static void reportClick(FragmentActivity activity, int clickType) {
        KeplerJumpInfo info = jumpInfo;
        JDMtaUtils.sendClickDataWithExt(activity, "Kepler_BackCaller", (info != null ? info.appKey : "") + "_" + clickType,
                "", "", "", "", "", "", null);
    }

    /** Whether more than one caller is recorded, so a tap first lists them. */
    public static boolean hasMoreThanOne() {
        return JumpRecordStore.getInstance().recordCount() > 1;
    }

    /** Lists the recorded callers under the button; the next tap goes back. */
    public static void showJumpList(FragmentActivity activity, ViewGroup container, DragView dragView) {
        JumpRecordStore store = JumpRecordStore.getInstance();
        if (container == null || store.records == null) {
            return;
        }
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String record : store.records) {
            TextView item = new TextView(activity);
            item.setText(record);
            list.addView(item);
        }
        if (dragView != null) {
            list.setY(dragView.getY() + dragView.getHeight());
        }
        container.addView(list);
        jumpListView = list;
        jumpListShowing = true;
    }

    /**
     * Takes the button (and the list) away and opens the caller's address: protocol followed by
     * protocolSuffix, with the caller's action (a view intent when it has none).
     */
    public static void jumpBack(FragmentActivity activity, ViewGroup container, DragView dragView) {
        if (container != null) {
            if (jumpListView != null) {
                container.removeView(jumpListView);
            }
            if (dragView != null) {
                container.removeView(dragView);
            }
        }
        jumpListView = null;
        jumpListShowing = false;
        if (countdownTimer != null) {
            countdownTimer.cancel(4);
        }
        JumpRecordStore.getInstance().clear();
        KeplerJumpInfo info = jumpInfo;
        if (info == null || TextUtils.isEmpty(info.protocol)) {
            return;
        }
        info.isShow = false;
        String url = info.protocol + (info.protocolSuffix != null ? info.protocolSuffix : "");
        Intent intent = new Intent(TextUtils.isEmpty(info.action) ? Intent.ACTION_VIEW : info.action, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app answers the caller's address; the button is gone all the same.
        }
    }
}
