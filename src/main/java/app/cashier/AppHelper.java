/*
 * Holds process-wide helpers used by the cashier code: one stored Context, an auth base URL joined
 * with request paths, and dp-to-pixel conversion. Two lookups map the running package name to a
 * channel code and a platform code. It also implements the secret-provider interface, sending
 * encrypt and decrypt calls to an ECB or a CBC routine by mode name. Other classes read appContext
 * directly, so initContext must run before their lookups can return data.
 */
package app.cashier;

import android.content.Context;
import android.text.TextUtils;

import com.jd.jdsdk.security.DesCbcCrypto;
import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.jd.taronative.api.interfaces.ITNSecretProvider;
import com.weltetia.common.entity.DesCommonUtils;

/**
 * 
 * App 帮助...
 *
 */
public final class AppHelper implements ITNSecretProvider {

  /*
  * 你的上下文
  */
  public volatile static Context appContext = null;

  /*
  * 认证服务地址
  */
  public static String authUrl = "https://idauth.example";

  /**
  * dp 转 px
  */
  public synchronized static int dpToPx(Context context, float dp) {
      // Density is pixels per dp, and adding 0.5 before the int cast rounds positive values to the
      // nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
      final float scale = context.getResources().getDisplayMetrics().density;
      return (int) (dp * scale + 0.5f);
  }

  /**
  * 构建认证地址
  * @param path URL path路径
  *      
  * @return URL
  */
  public static String buildAuthUrl(String path) {
      // authUrl is a mutable public static, so the result uses whatever base it holds at call
      // time.
      return PathJoiner.concat(new StringBuilder(), authUrl, path);
  }
  /**
   * 保存全局上下文，优先使用 ApplicationContext。
   * @param context
   */
  public static void initContext(Context context) {
    // Only the first non-null context is kept, and later calls do nothing. The application context
    // is preferred because it lives as long as the process, while a stored Activity would stay in
    // memory after it is destroyed.
    if (context != null && (appContext == null)) {
        if (context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }
    }
  }

  /**
   * Returns "jdmall" for a null context, a null package name or any package not listed below;
   * otherwise it returns the code mapped to the package.
   */
  public static String getAppChannel(Context context) {
    if (context == null) {
      return "jdmall";
    }

    Context applicationContext = context.getApplicationContext();
    String packageName = applicationContext.getPackageName();
    if (packageName == null) {
      return "jdmall";
    }

    String channel = "jdmall";
    switch (packageName) {
      case "com.weltetia.app.mall":
        channel = "jdmall";
        break;
      case "com.jd.jdlite":
        channel = "jdtj";
        break;
      case "com.jd.waimai":
        channel = "jdwm";
        break;
      case "com.weltetia.pdj":
        channel = "jdlife";
        break;
      case "com.weltetia.app.jkcmall":
          channel = "jkccz";
          break;
      case "com.weltetia.joyai.app":
          channel = "jdAi";
          break;
      case "com.suhulei.ta":
          channel = "jdttt";
          break;
      case "com.suhulei.dong":
          channel = "jddd";
          break;
    }
    return channel;
  }

  /*
  * 根据包名返回平台编码，未知包名返回 "0"
  */
  public static String getPlatformCode(Context context) {
    if (context == null) {
      return "0";
    }

    Context applicationContext = context.getApplicationContext();
    String packageName = applicationContext.getPackageName();
    if (packageName == null) {
      return "0";
    }

    // Checks the same eight packages as getAppChannel. The first and fourth cases give the numeric
    // codes "0" and "3"; the other six give the same codes as getAppChannel.
    String channel = "0";
    switch (packageName) {
      case "com.weltetia.app.mall":
          channel = "0";
          break;
      case "com.jd.jdlite":
          channel = "jdtj";
          break;
      case "com.jd.waimai":
          channel = "jdwm";
          break;
      case "com.weltetia.pdj":
          channel = "3";
          break;
      case "com.weltetia.app.jkcmall":
          channel = "jkccz";
          break;
      case "com.weltetia.joyai.app":
          channel = "jdAi";
          break;
      case "com.suhulei.ta":
          channel = "jdttt";
          break;
      case "com.suhulei.dong":
          channel = "jddd";
          break;
    }
    return channel;
  }

  /**
  * 对称解密
  * @param name      加密模式：des / 3des.ecb / cbc
  * @param key       密钥
  * @param content   待解密内容
  *      
  * @return 结果，失败返回空串
  */
  @Override
  public String decrypt(String name, String key, String content) {
      // An empty key or content returns before any cipher call. "des" and "3des.ecb" both go to
      // the same ECB routine. Any other name, including null, leaves the result empty, and so does
      // an exception from either routine, since it is caught here.
      if (TextUtils.isEmpty(key)) {
          return "";
      }
      if (TextUtils.isEmpty(content)) {
          return "";
      }
      String result = "";
      if (TextUtils.equals("des", name) || TextUtils.equals("3des.ecb", name)) {
          try {
              result = DesCommonUtils.decryptThreeDESECB(content, key);
          } catch (Exception e) {
              
          }
      } else if (TextUtils.equals("cbc", name)) {
          try {
              result = DesCbcCrypto.decrypt(content, key, null);
          } catch (Exception e) {
              
          }
      }
      return result;
  }

  /**
  * 对称加密
  * @param name      加密模式：des / 3des.ecb / cbc
  * @param key       密钥
  * @param content   加密内容
  *      
  * @return 结果，失败返回空串
  */
  @Override
  public String encrypt(String name, String key, String content) {
      // Uses the same mode names and routines as decrypt, so text encrypted here with a given mode
      // and key decrypts there with the same pair.
      if (TextUtils.isEmpty(key)) {
          return "";
      }
      if (TextUtils.isEmpty(content)) {
          return "";
      }
      String result = "";
      if (TextUtils.equals("des", name) || TextUtils.equals("3des.ecb", name)) {
          try {
              result = DesCommonUtils.encryptThreeDESECB(content, key);
          } catch (Exception e) {
              
          }
      } else if (TextUtils.equals("cbc", name)) {
          try {
              result = DesCbcCrypto.encrypt(content, key, null);
          } catch (Exception e) {
              
          }
      }
      return result;
  }

}
