/*
 * chooseFile walks the context back to its Activity and builds an ACTION_GET_CONTENT intent from
 * the page's accept types and the select mode. It then starts a chooser for a result under
 * REQUEST_CODE. The Activity's result must then be handed to getFileFromIntent, which keeps only
 * results that carry this code and RESULT_OK and turns them into a uri array. Nothing is stored
 * between the two calls.
 */
package com.jd.libs.xwin.interfaces.impl;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import com.jd.libs.xwin.interfaces.FileChooserParams;
import com.jd.libs.xwin.interfaces.WebFileChooser;

/**
 * The system's own file picker: a content chooser for the page's accepted types, answered through
 * the Activity's result under this chooser's request code.
 */
public class SystemFileChooser extends WebFileChooser {

    /**
     * Marks this chooser's results among all of the Activity's results. Both isMyRequestCode and
     * getFileFromIntent compare against this value.
     */
    public static final int REQUEST_CODE = 0x5F11;

    public boolean isMyRequestCode(int requestCode) {
        return requestCode == REQUEST_CODE;
    }

    /** selectMode "multiple" lets the user pick several files. */
    @Override
    public boolean chooseFile(Context target, String selectMode, FileChooserParams params) {
        Activity activity = findActivity(target);
        // Without an Activity nothing can be started for a result, so the pick is refused with
        // false.
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = params != null ? params.getAcceptTypes() : null;
        if (types == null || types.length == 0 || isMultipleTypeAccepted(types)) {
            intent.setType("*/*");
            if (types != null && types.length > 1) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
            }
        } else {
            intent.setType(types[0]);
        }
        // Any mode other than exactly "multiple", including null, asks for a single file.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, "multiple".equals(selectMode));
        try {
            // If starting the chooser throws, for example because no app handles the intent, the
            // exception is caught and reported as false.
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The picked files, or null when the pick was cancelled or was not this chooser's. */
    @Override
    public Uri[] getFileFromIntent(Intent intent, int requestCode, int resultCode) {
        if (!isMyRequestCode(requestCode) || resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        // When ClipData holds items, they are used and one uri is taken per item. Otherwise the
        // lone data uri is returned, or null when there is none.
        ClipData clip = intent.getClipData();
        if (clip != null && clip.getItemCount() > 0) {
            Uri[] uris = new Uri[clip.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clip.getItemAt(i).getUri();
            }
            return uris;
        }
        return intent.getData() != null ? new Uri[]{intent.getData()} : null;
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrapper contexts until an Activity is found. A chain that ends without one, as
        // from the application context, yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
