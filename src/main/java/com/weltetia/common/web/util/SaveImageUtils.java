package com.weltetia.common.web.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.jdsdk.JdSdk;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a web image (http/https URL) to the photo album through MediaStore, off the main thread.
 */
public final class SaveImageUtils {

    private static final String TAG = "SaveImageUtils";

    /** Config switch: images are saved here without needing the page's activity. */
    public static final String SAVE_IMAGE_SWITCH = "wvSaveImageSwitch";

    /** Told on the main thread whether the image was saved. */
    public interface SaveImageCallback {
        void onResult(boolean success, String imageUrl);
    }

    private SaveImageUtils() {
    }

    public static boolean isSwitchOn() {
        return ConfigUtil.getBoolean(SAVE_IMAGE_SWITCH, false);
    }

    public static void saveImage(Context context, String imageUrl) {
        saveImage(context, imageUrl, null, null);
    }

    /** Saves with the application's context. */
    public static void saveImageToPhotoAlbum(String imageUrl, SaveImageCallback callback) {
        saveImage(JdSdk.getInstance().getApplicationContext(), imageUrl, null, callback);
    }

    private static void saveImage(Context context, String imageUrl, String fileName, SaveImageCallback callback) {
        new Thread(() -> runSaveImage(imageUrl, fileName, context, callback), "WebSaveImage").start();
    }

    /**
     * Downloads {@code imageUrl} and inserts it into the album as {@code fileName} (a name made from the time when
     * empty). Runs on the calling thread; the callback, if any, is told on the main thread.
     */
    public static void runSaveImage(String imageUrl, String fileName, Context context, SaveImageCallback callback) {
        boolean saved = false;
        if (context != null && !TextUtils.isEmpty(imageUrl) && WebUtils.isHttpOrHttps(Uri.parse(imageUrl).getScheme())) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                Bitmap bitmap;
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap != null) {
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME,
                            TextUtils.isEmpty(fileName) ? "IMG_" + System.currentTimeMillis() + ".jpg" : fileName);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    Uri target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (target != null) {
                        try (OutputStream out = resolver.openOutputStream(target)) {
                            saved = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "save image failed: " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        if (callback != null) {
            final boolean result = saved;
            WebUtils.runOnMain(() -> callback.onResult(result, imageUrl));
        }
    }
}
