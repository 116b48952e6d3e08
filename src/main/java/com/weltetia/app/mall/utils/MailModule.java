/*
 * Static helpers for file copying and MD5 hashing, directories under the app's files dir, crash
 * upload posting, toasts, a key derived from a file's MD5, and AES/CBC decryption. The instance
 * side answers two host callbacks. It swaps MainFrameActivity for FakeActivity when the redirect
 * switch is on and a main frame activity already exists, and it reports the AVIF flag from the
 * mobile config. Most helpers print and swallow exceptions: getFileMd5 returns null on failure,
 * while decryptAes throws.
 */
package com.weltetia.app.mall.utils;

import android.content.Intent;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.ui.toast.IToast;
import com.jd.mobile.image.config.IAVIFWhitePageEnable;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.startup.FakeActivity;
import com.weltetia.aura.wrapper.listener.AuraRedirectCallback;
import com.weltetia.common.BaseFrameUtil;
import com.weltetia.sdk.jdcrashreport.CrashReportHelper;
import com.weltetia.sdk.jdcrashreport.JDCrashReportListener;
import com.weltetia.sdk.jdcrashreport.common.CrashInfo;

import app.crash.AsyncExecutor;
import app.crashreport.AuraCrashReporter;
import jdcrashreport.upload.CrashUploadTask;
import app.startup.StartupHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MailModule implements IAVIFWhitePageEnable, AuraRedirectCallback {
    public MailModule() {
    }

    public MailModule(int i) {
    }

    /**
     * Copies the stream into the file in 4 KB chunks, replacing the file's earlier content. It
     * closes the caller's stream as well as its own, and errors are printed, not thrown.
     */
    public static void copyStreamToFile(File file, InputStream in) {
        FileOutputStream outputStream = null;
        FileChannel outputChannel = null;
        try {
            outputStream = new FileOutputStream(file);
            outputChannel = outputStream.getChannel();
            byte[] buffer = new byte[4096];

            int length;
            while ((length = in.read(buffer)) > 0) {

                outputChannel.write(ByteBuffer.wrap(buffer, 0, length));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {

            if (null != in) {
                try {
                    in.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (null != outputChannel) {
                try {
                    outputChannel.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }
    }

    /**
     * Falls back to a path built as /data/data/ plus the package name plus /files when
     * getFilesDir() returns null.
     */
    public static File getFilesDirectory() {
        File parentDir = AuraCrashReporter.application.getFilesDir();
        if (parentDir == null) {
            parentDir = new File("/data/data/"
                    + AuraCrashReporter.application.getPackageName()
                    + "/files");
        }
        return parentDir;
    }

    /**
     * onStart fires before the upload task is queued. If AsyncExecutor.post throws,
     * CrashReportHelper.onPostFailed is called and the listener gets onError with code 0 and the
     * exception message.
     */
    public static void reportCrash(CrashInfo crashInfo, JDCrashReportListener exceptionListener) {
        if (exceptionListener != null) {
            exceptionListener.onStart(crashInfo);
        }
        try {
            AsyncExecutor.post(new CrashUploadTask(crashInfo, exceptionListener));
        } catch (Exception e) {
            CrashReportHelper.onPostFailed();
            if (exceptionListener != null) {
                exceptionListener.onError(0, e.getMessage(), crashInfo);
            }
        }
    }

    /**
     * Resolves the files dir the same way as getFilesDirectory, then returns its "aura" child; the
     * directory is only named here, not created.
     */
    public static File getAuraDirectory() {
        File parentDir = AuraCrashReporter.application.getFilesDir();
        if (parentDir == null) {
            parentDir = new File("/data/data/"
                    + AuraCrashReporter.application.getPackageName()
                    + "/files");
        }
        File dir = new File(parentDir, "aura");
        return dir;
    }


    /**
     * Does nothing when DependInitializer returns no toast implementation.
     */
    public static void showToast(final String message) {
        IToast toast = DependInitializer.getToast();
        if (toast != null) {
            toast.showToast(message);
        }
    }


    /**
     * 关闭zip文件
     * @param zipFile zip文件
     */
    public static void closeZipFile(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the lowercase hex MD5 of the file at the path, or null when the path is missing, is
     * not a regular file, or reading fails.
     */
    public static String getFileMd5(String filepath) {
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            File file = new File(filepath);
            if (!file.exists() || !file.isFile()) {
                return null;
            }
            in = new FileInputStream(file);
            // The whole file is buffered in memory and hashed in one update call, so memory use
            // grows with the file size.
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[10240];
            int len;
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
            messagedigest.update(out.toByteArray());
            byte[] resultByteArry = messagedigest.digest();
            StringBuilder sb = new StringBuilder(resultByteArry.length * 2);
            for (byte by : resultByteArry) {
                // The shift sign-extends the byte and the mask keeps the high nibble. For byte -1
                // (0xFF), -1 >> 4 = -1 and & 0xf = 15, giving 'f'; the low nibble also gives 'f'.
                sb.append("0123456789abcdef".charAt(by >> 4 & 0xf));
                sb.append("0123456789abcdef".charAt(by & 0xf));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     *  由文件md5值的每一位及其后第1位、第4位计算出同长度的字符串
     * @param fileMd5 文件路径
     * @return 计算出的字符串，文件不可读时为null
     */
    public static String buildFileKey(String fileMd5){
        // The argument is used as a file path: that file is hashed here, and null is returned when
        // hashing fails.
        String  key = getFileMd5(fileMd5);
        if (key == null) {
            return null;
        } else {
            StringBuilder final_key = new StringBuilder();
            byte[] bytes = key.getBytes();
            int len = bytes.length;
            char[] keys = {'e','7','0','d','1','2','f','4','9','8','5','a','c','3','b','6'};
            int keyLen = keys.length;
            for (int i = 0; i < len; i++) {
                // Addition binds tighter than &, so the sum of the ASCII codes at i, i+1 and i+4
                // (wrapping past the end) is masked to 0..15. For example, 'a' 97 + '0' 48 + 'f'
                // 102 = 247, and 247 & 15 = 7, which selects index 7 of keys. For a 32-char MD5 at
                // i = 30, the partner positions are 31 and 2.
                int position = bytes[i] + bytes[(i + 1) >= len ? i + 1 - len : i + 1] + bytes[(i + 4) >= len ? i + 4 - len : i + 4] & (keyLen - 1);
                final_key.append(keys[position]);
            }
            return final_key.toString();
        }
    }

    /**
     * Decrypts AES/CBC with PKCS5 padding; the key must be 16, 24 or 32 bytes and the IV 16 bytes.
     * Any failure, including a wrong key or bad padding, is rethrown as a RuntimeException.
     */
    public static byte[] decryptAes(byte[] data, byte[] aesKey, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
            SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
            IvParameterSpec paramSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException("decrypt error", e);
        }
    }
    @Override
    public Class redirectActivityClass(Class activity, Intent intent) {
        // Only launches of MainFrameActivity are considered, and only with the "redirectActivity"
        // switch on; "0" is passed as its default.
        if (StartupHelper.getSwitch("redirectActivity", "0")) {
            if (MainFrameActivity.class.equals(activity)) {
                int flags = intent.getFlags();
                // With "noRedirectRightFlag" on, an intent carrying both FLAG_ACTIVITY_NEW_TASK
                // and FLAG_ACTIVITY_CLEAR_TOP keeps its target; one of the two flags alone is not
                // enough.
                if(StartupHelper.getSwitch("noRedirectRightFlag", "0")
                        && (Intent.FLAG_ACTIVITY_NEW_TASK&flags)!=0 && (Intent.FLAG_ACTIVITY_CLEAR_TOP&flags)!=0 ){
                    return activity;
                }
                // With no main frame activity yet, the launch proceeds as asked; FakeActivity is
                // used only once one exists.
                if (BaseFrameUtil.getInstance().getMainFrameActivity() == null){
                    return activity;
                }
                return FakeActivity.class;
            }
        }
        return activity;
    }

    @Override
    public String redirectActivityClassName(String activityClassName, Intent intent) {
        // Applies the same rules as redirectActivityClass, but by class name, so class-based and
        // name-based lookups agree.
        if (StartupHelper.getSwitch("redirectActivity", "0")) {
            if (MainFrameActivity.class.getName().equals(activityClassName)) {
                int flags = intent.getFlags();
                if(StartupHelper.getSwitch("noRedirectRightFlag", "0")
                        && (Intent.FLAG_ACTIVITY_NEW_TASK&flags)!=0 && (Intent.FLAG_ACTIVITY_CLEAR_TOP&flags)!=0 ){
                    return activityClassName;
                }
                if ( BaseFrameUtil.getInstance().getMainFrameActivity() == null){
                    return activityClassName;
                }
                return FakeActivity.class.getName();
            }
        }
        return activityClassName;
    }

    @Override
    public boolean isAVIFWhitePageEnable() {
        // Follows the value of JDMobileConfig's getHasUpdate().
        return JDMobileConfig.getInstance().getHasUpdate();
    }
}
