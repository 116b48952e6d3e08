/*
 * Handles a tap in the file-pick choice dialog by opening the album flow, either with the camera
 * or with the photo library, depending on which item label was tapped.
 */
package app.bridge2;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.weltetia.common.R;
import com.weltetia.hybrid.bridge.FilePickPlugin;

public final class FilePickDialogListener implements DialogInterface.OnClickListener {
    public final FilePickPlugin filePickPlugin;
    public final String[] items;
    public final Activity activity;

    public FilePickDialogListener(FilePickPlugin plugin,
                                  String[] items,
                                  Activity activity) {
        this.filePickPlugin = plugin;
        this.items = items;
        this.activity = activity;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // which indexes into items, so items must be the same array, in the same order, that the
        // dialog shows.
        String item = items[which];
        boolean openCamera;
        // Labels are compared with the localized string resources, so the items must be built from
        // those same resources; any other label does nothing.
        if (TextUtils.equals(item, activity.getString(R.string.image_from_camera))) {
            openCamera = true;
        } else if (TextUtils.equals(item, activity.getString(R.string.image_from_photos))) {
            openCamera = false;
        } else {
            return;
        }
        FilePickPlugin.openUgcAlbum(this.filePickPlugin, activity, openCamera);
    }
}
