/*
 * Reports the cyber flag as set only when b_2.a returns true for the CrashSDK cyber keys and a
 * file in the application cache directory exists under the MD5 of "jdcyberFlag".
 */
package renlatro;

import androidx.core.text.b_2;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.Md5Encrypt;
import com.weltetia.sdk.jdcrashreport.basic.callback.ICyberTestCallBack;

import java.io.File;

/**
 * cyber 插旗检查
 */
public final class CyberTestChecker implements ICyberTestCallBack {
    @Override
    public final boolean isCyberFlagSet() {
        if (b_2.a("CrashSDK", "cyber", "open", "0", "1")) {
            // Any throwable while building the path or checking the file is printed, and the
            // method falls through to false.
            try {
                String md5Url = Md5Encrypt.md5("jdcyberFlag");
                File file = new File(JdSdk.getInstance().getApplication().getCacheDir(), md5Url);
                return file.exists();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
