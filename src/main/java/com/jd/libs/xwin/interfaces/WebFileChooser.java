/*
 * Classifies an HTML accept string by splitting it on ';' or ',' and handing the parts to
 * MediaTypeUtils. Subclasses supply chooseFile and getFileFromIntent. The system-chooser helpers
 * create one SystemFileChooser lazily in the static MediaTypeUtils.chooser field and delegate to
 * it, so every instance and static call shares that chooser.
 */
package com.jd.libs.xwin.interfaces;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.filechooser.MediaTypeUtils;

import com.jd.libs.xwin.interfaces.impl.SystemFileChooser;

/**
 * 选择文件的抽象类
 */
@Keep
public abstract class WebFileChooser {

    // region final

    /**
     * 判断给定的字符串，是否含有一种以上的content-type，只要有两种不一样的type即返回true
     *
     * @return 含有多种类型或为空时返回true
     */
    public static boolean isMultipleTypeAccepted(String str) {
        // An empty accept string counts as accepting several types, whereas the isOnly checks
        // below return false for it.
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        // Java's split drops trailing empty parts: "image/png," gives ["image/png"] and false,
        // while ",image/png" keeps a leading "" and gives true.
        return isMultipleTypeAccepted(str.split("[;,]"));
    }

    /**
     * 是否仅支持部分图片类型，需要从字符串中解析出来
     */
    public static boolean isOnlyImageAccepted(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return MediaTypeUtils.allContainSubstring("image/", str.split("[;,]"));
    }

    /**
     * 是否仅支持部分图片、视频类型，需要从字符串中解析出来
     */
    public static boolean isOnlyImageVideoAccepted(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return MediaTypeUtils.isMediaMimeTypes(str.split("[;,]"));
    }

    /**
     * 是否仅支持部分视频类型，需要从字符串中解析出来
     */
    public static boolean isOnlyVideoAccepted(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return MediaTypeUtils.allContainSubstring("video/", str.split("[;,]"));
    }

    // endregion

    // region 系统自带的file chooser

    public static boolean isSystemFileChooserRequestCode(int requestCode) {
        // The shared chooser is created on first use and then reused, whichever entry point
        // created it.
        if (MediaTypeUtils.chooser == null) {
            MediaTypeUtils.chooser = new SystemFileChooser();
        }
        return MediaTypeUtils.chooser.isMyRequestCode(requestCode);
    }

    /**
     * 获取文件
     */
    public abstract boolean chooseFile(Context target, String selectMode, FileChooserParams callback);

    /**
     * 解析intent，从里面获取file列表
     *
     * @return 返回文件列表
     */
    public abstract Uri[] getFileFromIntent(Intent intent, int requestCode, int resultCode);


    public final void onChooseCancel(String entry) {
        if (!TextUtils.isEmpty(entry)) {

        }
    }

    // endregion

    public interface ChooserCancelCallback {
        void onChooseCancel();
    }

    /**
     * Compares each entry to the first one verbatim, so case and spaces count.
     * ["image/png","image/png"] returns false, ["image/png","image/jpeg"] returns true, and any
     * empty entry returns true at once.
     */
    public static boolean isMultipleTypeAccepted(String[] test) {
        if (test == null || test.length == 0) {
            return true;
        }
        String firstType = null;
        for (String item : test) {
            if (TextUtils.isEmpty(item)) {
                return true;
            }
            if (firstType == null || firstType.equals(item)) {
                firstType = item;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnlyImageVideoAccepted(String[] test) {
        return MediaTypeUtils.isMediaMimeTypes(test);
    }

    public final boolean isOnlyImageAccepted(String[] test) {
        return MediaTypeUtils.allContainSubstring("image/", test);
    }

    public final boolean isOnlyVideoAccepted(String[] test) {
        return MediaTypeUtils.allContainSubstring("video/", test);
    }

    public final boolean systemChooseFile(Context wrapContext, String selectMode, FileChooserParams callbackInner) {
        if (MediaTypeUtils.chooser == null) {
            MediaTypeUtils.chooser = new SystemFileChooser();
        }
        return MediaTypeUtils.chooser.chooseFile(wrapContext, selectMode, callbackInner);
    }

    public final Uri[] systemGetFileFromIntent(Intent intent, int requestCode, int resultCode) {
        if (MediaTypeUtils.chooser == null) {
            MediaTypeUtils.chooser = new SystemFileChooser();
        }
        return MediaTypeUtils.chooser.getFileFromIntent(intent, requestCode, resultCode);
    }
}
