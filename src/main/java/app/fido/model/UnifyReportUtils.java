package app.fido.model;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.jd.sdk.language.Language;
import com.jd.sdk.language.MultiLanguageManager;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.UnLog;
import com.weltetia.common.utils.JDViewAttrUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.FontsUtil;
import com.weltetia.jdshare.sdk.ShareConfig;

import java.util.HashMap;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

/**
 * 数据统计工具类
 */


public final class UnifyReportUtils {
    /**
     * 记录加载信息
     */
    public static boolean isLoadRecordEnabled() {
        return androidx.core.content.d.d("JDImage", "loadReport", "record", "1");
    }

    /**
     * 记录log上报
     */
    public static boolean isLogReportEnabled() {
        return androidx.core.content.d.d("JDImage", "loadReport", "logReport", "1");
    }

    /**
     * Falls back to 200 when the setting is not a number or the lookup throws.
     */
    public static int getDataNum() {
        try {
            return Integer.parseInt(JDMobileConfig.getInstance().getConfig("JDImage", "statistic", "dataNum", "200"));
        } catch (Exception e) {
            return 200;
        }
    }

    /**
     * 按模式获取字体
     * @param mode 模式 1~3，其余返回 null
     */
    public static Typeface getTypeface(byte mode) {
        // Modes outside 1..3 fall through to null, so callers must handle a null Typeface.
        Typeface typeface = null;
        switch (mode) {
            case 0x01:
                typeface = FontsUtil.getTypeFace(JdSdk.getInstance().getApplication(), 4097);
                break;
            case 0x02:
                typeface = FontsUtil.getTypeFace(JdSdk.getInstance().getApplication(), 4098);
                break;
            case 0x03:
                typeface = FontsUtil.getTypeFace(JdSdk.getInstance().getApplication(), 4099);
                break;
            default:
                break;

        }
        return typeface;
    }

    /**
     * 分割argb数据
     * @param argb argb int
     * @return 返回rgb int和a int
     */
    public static android.util.Pair splitArgb(int argb) {
        Integer rgb = 0xffffff & argb;
        // Unsigned shift keeps alpha in 0..255. Example: 0x80FF0000 gives rgb 0xFF0000 and alpha
        // 128, where a signed shift would give -128.
        Integer a = (argb & 0xff000000) >>> 24;
        return new android.util.Pair(rgb, a);
    }

    public static String getShareConfig(String key,String subkey,String defaultValue){
        String result= ShareConfig.getShareConfigImpl().getMobileConfig("JDShare",key,subkey);
        // Null and empty results both fall back to defaultValue.
        if(TextUtils.isEmpty(result)){
            result=defaultValue;
        }
        return result;
    }

    public static boolean loggingEnabled;


    /**
     * Reports only when the isOpen switch is "1", the current language is en_rUS and the text
     * contains Chinese. Every failure is caught and logged, so this never throws to the caller.
     */
    public static void reportLanguageText(CharSequence charSequence, String entry) {
        try {
            if (!TextUtils.isEmpty(charSequence)) {
                String isOpen = JDMobileConfig.getInstance().getConfig("unification", "languageReportSwitch", "isOpen", "0");
                if (TextUtils.equals(isOpen, "1")) {
                    if (!Language.en_rUS.equals(MultiLanguageManager.getInstance().getCurrentLanguage())) {
                        return;
                    }
                    // Only String instances are checked; other CharSequence types, such as spanned
                    // text, are never reported.
                    if (charSequence instanceof String && JDViewAttrUtils.containsChinese((String) charSequence)) {
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("type", entry);
                        parameters.put("text", (String) charSequence);

                        BizMonitorParam monitorParam = new BizMonitorParam();
                        monitorParam.bizId = "667";
                        monitorParam.eventName = "unify_language_report";

                        JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), monitorParam, parameters);
                    }
                }
            }
        } catch (Throwable throwable) {
            if (UnLog.E) {
                UnLog.e("UnWidgetReportUtils", "reportWidgetException: ", throwable);
            }
        }
    }
}
