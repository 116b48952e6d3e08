package com.weltetia.common.unification.album;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.builder.RouterEntry;
import com.weltetia.common.unification.router.config.JDRouterConfig;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The album router ("MediaMakerSimpleRouter"): show opens the album, the camera or the recorder as the caller's
 * "data" params say (openPageType ALBUM / TAKE_PHOTO / RECORD_VIDEO, allowMediaType, canSelectMediaCount), and
 * answers the entry's listener. The app's own album screen is not in this build, so the system picker and camera
 * are used, through a headless fragment that receives their result. A pick answers onComplete(Object) with the JSON
 * text {"action":"JDMMNoitifyAlbumDidSelectMedia","result":"[{path,uri}]"} (each item copied to a local file);
 * a cancelled pick answers onComplete(); a pick that can't open answers onError.
 */
public class MediaMakerSimpleRouter {
    private static final String ACTION_SELECTED = "JDMMNoitifyAlbumDidSelectMedia";
    private static final int ERROR_NO_ACTIVITY = -1;
    private static final int ERROR_NO_PICKER = -2;

    private static final String TAG = "MediaMakerSimpleRouter";
    private static final String FRAGMENT_TAG = "MediaMakerSimpleRouter.pick";

    public static void show(Context context, JDJSONObject params, RouterEntry entry) {
        if (entry == null) {
            return;
        }
        CallBackListener listener = entry.callBackListener;
        Bundle bundle = entry.extraBundle;
        JDJSONObject data = null;
        String text = bundle == null ? null : bundle.getString("data");
        if (!TextUtils.isEmpty(text)) {
            try {
                data = JDJSON.parseObject(text);
            } catch (Exception e) {
                JDRouterConfig.log(TAG, "bad data: " + text);
            }
        }
        if (data == null) {
            data = new JDJSONObject();
        }
        String pageType = data.optString("openPageType", "ALBUM");
        // The unification form (Unification2UGCAlbum) sends no "data": its "maker" action records a video.
        if (bundle != null && "maker".equals(bundle.getString("unificationAction"))) {
            pageType = "RECORD_VIDEO";
        }
        FragmentActivity activity = fragmentActivity(context);
        if (activity == null || activity.getSupportFragmentManager().isStateSaved()) {
            if (listener != null) {
                listener.onError(ERROR_NO_ACTIVITY);
            }
            return;
        }
        PickFragment fragment = new PickFragment();
        fragment.intent = pickIntent(activity, pageType, data, fragment);
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
    }

    private static Intent pickIntent(Context context, String pageType, JDJSONObject data, PickFragment fragment) {
        if ("TAKE_PHOTO".equals(pageType)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // The camera writes the full photo into a new media store entry (no file provider is needed).
                fragment.output = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (Exception e) {
                JDRouterConfig.log(TAG, "no photo entry: " + e);
            }
            if (fragment.output != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.output);
            }
            return intent;
        }
        if ("RECORD_VIDEO".equals(pageType)) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            int max = data.optInt("videoRecordMaxTime", 0);
            if (max > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, max);
            }
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String mediaType = data.optString("allowMediaType");
        if ("IMAGE_ONLY_HIDE_VIDEO".equals(mediaType)) {
            intent.setType("image/*");
        } else if ("VIDEO_ONLY_HIDE_IMAGE".equals(mediaType)) {
            intent.setType("video/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, data.optInt("canSelectMediaCount", 1) > 1);
        return intent;
    }

    private static FragmentActivity fragmentActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context instanceof FragmentActivity ? (FragmentActivity) context : null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The picked items as the album's answer; null when none could be read. */
    static String answer(Context context, Intent result, Uri output) {
        JDJSONArray items = new JDJSONArray();
        if (result != null && result.getClipData() != null) {
            for (int i = 0; i < result.getClipData().getItemCount(); i++) {
                addItem(context, items, result.getClipData().getItemAt(i).getUri());
            }
        }
        if (items.isEmpty()) {
            addItem(context, items, result != null && result.getData() != null ? result.getData() : output);
        }
        if (items.isEmpty()) {
            return null;
        }
        JDJSONObject json = new JDJSONObject();
        json.put("action", ACTION_SELECTED);
        json.put("result", items.toJSONString());
        return json.toJSONString();
    }

    private static void addItem(Context context, JDJSONArray items, Uri uri) {
        if (uri == null) {
            return;
        }
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(context, uri);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        JDJSONObject item = new JDJSONObject();
        item.put("path", path);
        item.put("uri", uri.toString());
        items.add(item);
    }

    /** Callers read the item's path as a local file, so a content item is copied into the cache. */
    private static String copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "album");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.toString().hashCode()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            JDRouterConfig.log(TAG, "copy failed " + uri + ": " + e);
            file.delete();
            return null;
        }
    }

    /** Headless fragment that starts the picker and hands its result to the router call's listener. */
    public static class PickFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4D;
        Intent intent;
        CallBackListener listener;
        Uri output;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                // recreated by the system without its request: nothing to answer
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (Exception e) {
                JDRouterConfig.log(TAG, "no picker: " + e);
                finish(Activity.RESULT_CANCELED, null, ERROR_NO_PICKER);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                finish(resultCode, data, 0);
            }
        }

        private void finish(int resultCode, Intent data, int error) {
            Context context = requireContext().getApplicationContext();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // the picked files are copied off the main thread; the listener is answered on the main thread
            ThreadManager.light().post(() -> {
                String answer = resultCode == Activity.RESULT_OK ? answer(context, data, output) : null;
                if (answer == null && output != null) {
                    // the camera wrote nothing: drop the empty media store entry
                    context.getContentResolver().delete(output, null, null);
                }
                ThreadManager.getMainHandler().post(() -> {
                    if (listener == null) {
                        return;
                    }
                    if (error != 0) {
                        listener.onError(error);
                    } else if (answer != null && listener instanceof CallBackWithReturnListener) {
                        ((CallBackWithReturnListener) listener).onComplete(answer);
                    } else {
                        listener.onComplete();
                    }
                });
            });
        }
    }
}
