/*
 * Decodes a data-URI base64 image, writes it to the app's pictures folder, has the media scanner
 * index it and reports the outcome. saveImageToLocal extracts the payload after the prefix, then
 * saveBase64Img hands it to saveBase64ImgBlock on a GlobalScope coroutine. Most outcomes go
 * through notifyDownloadResult. It either calls the caller's ImageSaveCallBack with a type code
 * and path or, with no callback, posts a toast on the main looper.
 */
package com.weltetia.jdshare.sdk.utils

import android.content.Context
import com.weltetia.jdshare.R
import com.weltetia.sdk.jdtoast.ToastUtils
import com.weltetia.sdk.oklog.OKLog
import java.util.regex.Pattern
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ImageSaveUtils {

    /**
     * Used when the caller omits fileName; writeBytes replaces any existing file of the same name
     * on each save.
     */
    private const val DEFAULT_SHARE_IMAGE = "lib_jd_default_share_image.png"
    private const val TAG = "ShareImageSave"

    /*****error type********/
    /**
     * 成功
     */
    private const val TYPE_SUCCESS: Int = 0
    /**
     * 提供的数据为空（base64Image为空）
     */
    private const val TYPE_ERROR_EMPTY: Int = 1
    /**
     * base64数据解析异常
     */
    private const val TYPE_ERROR_EXCEPTION: Int = 2
    /**
     * 保存异常
     */
    private const val TYPE_ERROR_SAVE_FAIL: Int = 3

    /**
     * save image from base64
     *
     * @param base64Image base64 image info
     * @param callBack callback save result
     */
    fun saveImageToLocal(
        context: Context,
        base64Image: String?,
        fileName: String = DEFAULT_SHARE_IMAGE,
        callBack: ImageSaveCallBack?
    ) {
        if (base64Image == null || base64Image.isEmpty()) {
            // The toast appears only when OKLog.D is true, but the failure is always reported.
            if (OKLog.D) {
                ToastUtils.showToastInCenter(
                    context,
                    context.getString(R.string.jdsharesdk_JDShareBase64Empty)
                )
            }
            notifyDownloadResult(context, callBack, TYPE_ERROR_EMPTY, null)
            return
        }
        try {
            // For "data:image/png;base64,iVBOR" group 1 is "iVBOR"; [^,]+ stops at the first
            // comma, and without DOTALL a payload with line breaks does not match.
            val pattern = Pattern.compile("^data:image[^,]+,(.+)$")
            val matcher = pattern.matcher(base64Image)
            // With no match find returns false and group(1) throws IllegalStateException, which
            // the catch below reports as TYPE_ERROR_EXCEPTION.
            matcher.find()
            val base64 = matcher.group(1)
            if (base64 == null || base64.isEmpty()) {
                return
            }

            // Returns before the file is written; the result arrives later from the coroutine.
            saveBase64Img(context, base64, fileName, callBack)
        } catch (t: Throwable) {
            t.message
            // Covers only parsing errors; decode and write failures are reported as
            // TYPE_ERROR_SAVE_FAIL from saveBase64ImgBlock.
            notifyDownloadResult(context, callBack, TYPE_ERROR_EXCEPTION, null)
        }
    }

    private fun notifyDownloadResult(
        context: Context,
        callback: ImageSaveCallBack?,
        type: Int,
        filePath: String?
    ) {
        // The callback runs on the caller's thread, which for save results is the coroutine's
        // background thread, not the main thread.
        if (null != callback) {
            callback.onCallBack(type, filePath)
        } else {// 各种错误考虑通过Toast事件告知用户
            val errorMessage = context.getString(R.string.jdsharesdk_JDShareOther)
            val saveSuccessMessage =
                context.getString(R.string.jdsharesdk_JDShareStoredSuccessfullyTxt)
            val savefailedMessage =
                context.getString(R.string.jdsharesdk_JDShareStoredFailedTxt)
            // For example, type 3 gives the failed text followed by "3", and success gives the
            // success text followed by the absolute path.
            val defaultMessage = if (type == TYPE_SUCCESS) {
                saveSuccessMessage + filePath
            } else {
                savefailedMessage + type
            }
            GlobalScope.launch {
                notifyDownloadResultBlock(context, defaultMessage)
            }
        }
    }

    private fun saveBase64Img(
        context: Context,
        base64Data: String,
        imageName: String,
        callBack: ImageSaveCallBack?
    ) {
        GlobalScope.launch {
            saveBase64ImgBlock(base64Data, imageName, context, callBack)
        }
    }

    /** Shows the result text as a centred toast on the main thread. */
    private fun notifyDownloadResultBlock(context: Context, message: String) {
        // Toasts need the main looper, so posting here lets background coroutines report results.
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            ToastUtils.showToastInCenter(context, message)
        }
    }

    /**
     * Decodes the image and writes it under the app's pictures folder as imageName, then lets the media scanner add
     * it to the gallery. Undecodable data or a failed write report TYPE_ERROR_SAVE_FAIL.
     */
    private fun saveBase64ImgBlock(base64Data: String, imageName: String, context: Context, callBack: ImageSaveCallBack?) {
        val saved = try {
            val bytes = android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT)
            // getExternalFilesDir returns null when external storage is unavailable, so the file
            // falls back to internal storage.
            val dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) ?: context.filesDir
            dir.mkdirs()
            val file = java.io.File(dir, imageName)
            // A zero-length decode counts as failure; malformed base64 makes decode throw
            // IllegalArgumentException, which becomes null below.
            if (bytes.isEmpty()) null else file.apply { writeBytes(bytes) }
        } catch (t: Throwable) {
            null
        }
        if (saved == null) {
            notifyDownloadResult(context, callBack, TYPE_ERROR_SAVE_FAIL, null)
            return
        }
        // Scanning is fire-and-forget with no completion callback, so success is reported before
        // indexing finishes.
        android.media.MediaScannerConnection.scanFile(context, arrayOf(saved.absolutePath), null, null)
        notifyDownloadResult(context, callBack, TYPE_SUCCESS, saved.absolutePath)
    }

    /**
     * save image result call back to caller
     */
    interface ImageSaveCallBack {

        /**
         * @param type 0 success  other failed
         * @param filePath file's absolute path
         */
        fun onCallBack(type: Int, filePath: String?)
    }
}
