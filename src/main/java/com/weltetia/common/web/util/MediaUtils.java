package com.weltetia.common.web.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The system file picker for a web page's file input, and the file paths (or content URIs) a picker or camera result
 * carries.
 */
public final class MediaUtils {

    private static final String TAG = "MediaUtils";

    private MediaUtils() {
    }

    /**
     * Opens the system picker for the accepted types ("image/*;video/*" style, split on ";" or ","); the result
     * comes back to the activity under requestCode.
     */
    public static void fileChoose(Activity activity, String acceptType, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = TextUtils.isEmpty(acceptType) ? new String[0] : acceptType.split(";|,");
        if (types.length == 1) {
            intent.setType(types[0].trim());
        } else {
            intent.setType("*/*");
            if (types.length > 1) {
                for (int i = 0; i < types.length; i++) {
                    types[i] = types[i].trim();
                }
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
            }
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
        } catch (Exception e) {
            Log.w(TAG, "fileChoose failed: " + e.getMessage());
        }
    }

    public static String processPhotoCaptureResult(Intent data) {
        return firstPath(data);
    }

    public static String processVideoCaptureResult(Intent data) {
        return firstPath(data);
    }

    public static List<String> processPhotoSelectResult(Intent data) {
        return paths(data);
    }

    public static List<String> processVideoSelectResult(Intent data) {
        return paths(data);
    }

    private static String firstPath(Intent data) {
        List<String> paths = paths(data);
        return paths.isEmpty() ? null : paths.get(0);
    }

    /** The local file paths of the result's data URI and its clip items; a content: URI is kept as its URI text. */
    private static List<String> paths(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                addPath(paths, clip.getItemAt(i).getUri());
            }
        }
        if (paths.isEmpty()) {
            addPath(paths, data.getData());
        }
        return paths;
    }

    private static void addPath(List<String> paths, Uri uri) {
        if (uri != null && "file".equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getPath())) {
            paths.add(uri.getPath());
        } else if (uri != null && "content".equals(uri.getScheme())) {
            paths.add(uri.toString());
        }
    }
}
