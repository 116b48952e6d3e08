/*
 * Supplies theme and app-metadata helpers: color parsing that swaps listed light colors for dark
 * ones when the UI mode reports dark, a light/dark color chooser, package and version lookups
 * through AppHelper.appContext, and a rule matcher for KeyRecord values. Package name and versions
 * are cached in public static strings, so they stay empty until AppHelper.initContext has run. The
 * matcher rejects a record if any base rule hits on any one field. When relation rules exist, it
 * then accepts the record only if some relation rule passes every field it constrains.
 */
package app.cashier;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.text.TextUtils;

import app.sylanix.CashierUtils;
import app.fido.util.CollectionUtil;
import com.weltetia.common.utils.DeepDarkChangeManager;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import model.KeyRecord;
import rules.MatchConfig;
import rules.MatchRule;

/**
 * 
 * 主题工具类...
 * 
 */
public final class ThemeUtil {

  /**
   * 深色模式下把颜色映射为对应的深色值
   * @param color
   * @return 解析失败返回 -1
   */
  public static int parseThemeColor(String color) {
    // Dark-mode replacement needs an exact, case-sensitive match: "#ffffff" becomes "#1F1F1F", but
    // "#FFFFFF" falls to the default and parses unchanged. On a parse error the message is logged
    // and Color.WHITE is returned, which as an int is -1, the value the doc promises.
    try {
      if (isDarkMode()) {
        switch (color) {
          case "#262626":
            return Color.parseColor("#ECECEC");
          case "#1D1E1E":
            return Color.parseColor("#ffffff");
          case "#F5F5F5":
            return Color.parseColor("#302E2E");
          case "#1A1A1A":
            return Color.parseColor("#E6E6E6");
          case "#888B94":
            return Color.parseColor("#818181");
          case "#C2C4CC":
            return Color.parseColor("#666666");
          case "#F7F8FC":
            return Color.parseColor("#141414");
          case "#C47600":
            return Color.parseColor("#CC8500");
          case "#f2270c":
          case "#FA2C19":
            return Color.parseColor("#FF3826");
          // Eight-digit entries put alpha first, so this entry keeps alpha 0x0F while the color
          // changes.
          case "#0F000000":
            return Color.parseColor("#0FFFFFFF");
          case "#505259":
            return Color.parseColor("#999999");
          case "#8c8c8c":
            return Color.parseColor("#848383");
          case "#ffffff":
            return Color.parseColor("#1F1F1F");
          case "#f2f2f2":
            return Color.parseColor("#141212");
          case "#F5F6FA":
            return Color.parseColor("#0A0A0A");
          case "#bfbfbf":
          case "#CCCCCC":
            return Color.parseColor("#555353");
          case "#66000000":
            return Color.parseColor("#66141414");
          case "#05000000":
            return Color.parseColor("#33000000");
          case "#FFF5CC":
            return Color.parseColor("#29271F");
          case "#B3000000":
            return Color.parseColor("#B3141414");
          default:
            return Color.parseColor(color);
        }
      } else {
        return Color.parseColor(color);
      }
    } catch (Exception e) {
      CashierUtils.logError("n", e.getMessage());
    }
    return Color.WHITE;
  }

    /**
     * Returns white when either string is empty, even the one the current mode would not use:
     * light "#000000" with dark "" gives white in light mode. Parse errors also give white.
     */
    public static int parseColorOrDefault(String lightColor, String darkColor) {
        try {
          if (TextUtils.isEmpty(lightColor) || TextUtils.isEmpty(darkColor)) {
              return Color.WHITE;
          }
          if (!isDarkMode()) {
            return Color.parseColor(lightColor);
          } else {
            return Color.parseColor(darkColor);
          }
        } catch (Exception e) {
          CashierUtils.logDebug("n", e.getMessage());
        }
        return Color.WHITE;
    }

    public static String packageName = "";
    public static String getPackageName() {
      try {
        // The package name is read only while the cache is empty and appContext is set. An empty
        // result is stored as "", so a later call tries again.
        if (TextUtils.isEmpty(packageName) && (AppHelper.appContext != null)) {
            packageName = AppHelper.appContext.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                packageName = "";
            }
        }
      } catch (Exception e) {
      }
      return packageName;
    }

    public static String defaultIfEmpty(String str, String defaultStr) {
      return TextUtils.isEmpty(str) ? defaultStr : str;
    }

    /**
     * 收银台匹配：命中任一基础规则则返回 null；否则需命中某条关联规则才返回 param
     */
    
    public static KeyRecord matchItem(MatchConfig cashierMatchModel, KeyRecord param, List sortedFips, boolean isPwd) {
      // Requires a non-null cashierMatchModel and param; both are dereferenced without checks.
      List<List<MatchRule>> relation = cashierMatchModel.getRelations();
      List<MatchRule> base = cashierMatchModel.getBaseRules();
      StringTokenizer tokenizer;
      // A base rule hits when any one of its fields matches. An empty list or a zero id or type
      // turns that field off. The exception is clientType: a rule value of 0 still hits a record
      // whose clientType is 0.
      if (CollectionUtil.isNotEmpty(base)) {
        for(MatchRule match : base) {
          // 下面这些字符串 只是用来匹配 config 里面的配置的
          String fip = param.fip;
          String singleFip = null;
          // The first '#'-separated token of fip feeds the sdk check, e.g. "ABC#DEF" gives "ABC";
          // a blank fip leaves it null.
          if(StringUtil2.isNotBlank(fip)){
            tokenizer = new StringTokenizer(fip, "#");
            String d[] = new String[tokenizer.countTokens()];
            int i = 0;
            while (tokenizer.hasMoreTokens()) {
              d[i] = tokenizer.nextToken();
              i++;
            }
            singleFip = d[0];
          }
          // The whole fip, not its first token, is looked up in lower-case or upper-case form, so
          // "AbC" hits only a list holding "abc" or "ABC".
          boolean fipResult =
            CollectionUtil.isNotEmpty(match.getFips()) && fip != null && (match.getFips().contains(fip.toLowerCase()) || match.getFips().contains(fip.toUpperCase()));
          // Outside password mode, a rule with its own sortedFips also needs at least one of them
          // among the caller's sortedFips.
          if (fipResult && !isPwd && CollectionUtil.isNotEmpty(match.getSortedFips())) {
            fipResult = fipResult && CollectionUtil.containsAny(match.getSortedFips(), sortedFips);
          }
          boolean sdkResult = CollectionUtil.isNotEmpty(match.getSdks()) && match.getSdks().contains(singleFip);
          // clientType works as bit flags: equal values match, or, when neither value has bit 1024
          // set, any shared bit does. Record 3 against rule 2 hits, since 3 & 2 = 2. Record 1025
          // against rule 1 does not, because once bit 1024 is present only equality counts.
          boolean clientTypeResult =
            param.clientType == match.getClientType() || ((param.clientType & (long) 1024) == 0 && (match.getClientType() & (long) 1024) == 0 && (param.clientType & match.getClientType()) != 0);
          boolean uniqueIdResult = (match.getUniqueId() != 0 && match.getUniqueId() == param.uniqueId);
          boolean deviceTypeResult = (match.getDeviceType() != 0 && match.getDeviceType() == param.deviceType);
          boolean scanTypeResult = (match.getScanType() != 0 && match.getScanType() == param.scanType);
          boolean enterTypeResult = (match.getEnterType() != 0 && match.getEnterType() == param.enterType);
          boolean payTypeResult = CollectionUtil.isNotEmpty(match.getPayTypes()) && match.getPayTypes().contains(param.payType);
          boolean codeResult = CollectionUtil.isNotEmpty(match.getCodes()) && match.getCodes().contains(param.code);
          boolean cardTypeResult = CollectionUtil.isNotEmpty(match.getCardTypes()) && CollectionUtil.containsAny(match.getCardTypes(), param.cardTypes);
          // 命中任一排除条件则不匹配
          if (fipResult || sdkResult || clientTypeResult || uniqueIdResult || deviceTypeResult || scanTypeResult || enterTypeResult || payTypeResult || codeResult || cardTypeResult) {
            return null;
          }
        }
      }
      // Grouping does not change the outcome: the record is returned as soon as any single rule in
      // any group passes all ten checks.
      if (CollectionUtil.isNotEmpty(relation)) {
        for(List<MatchRule> list : relation) {
          Iterator<MatchRule> iterator = list.iterator();
          while (iterator.hasNext()) {
            MatchRule sec = iterator.next();
            String fip = param.fip;
            String singleFip = null;
            if(StringUtil2.isNotBlank(fip)){
              String listFip[];
              tokenizer = new StringTokenizer(fip, "#");
              listFip = new String[tokenizer.countTokens()];
              int i = 0;
              while (tokenizer.hasMoreTokens()) {
                listFip[i] = tokenizer.nextToken();
                i++;
              }
              singleFip = listFip[0];
            }
            // Here an empty list or a zero value means the field is unconstrained and passes, the
            // reverse of the base-rule test.
            boolean fipResult =
              !CollectionUtil.isNotEmpty(sec.getFips()) || (fip != null && (sec.getFips().contains(fip.toLowerCase()) || sec.getFips().contains(fip.toUpperCase())));
            // Here the sortedFips check runs in password mode, the opposite of the base rules, and
            // only for rules that list fips.
            if (fipResult && isPwd && CollectionUtil.isNotEmpty(sec.getFips())) {
              if (CollectionUtil.isNotEmpty(sortedFips)) {
                
                if (CollectionUtil.isNotEmpty(sec.getSortedFips())) {
                  fipResult = fipResult && CollectionUtil.containsAny(sec.getSortedFips(), sortedFips);
                }
              } else {
                // 如果是账号密码相关，然后 sortFips 又是空，那这种场景一定不是我们要的
                fipResult = false;
              }
            }
            boolean sdkResult = !CollectionUtil.isNotEmpty(sec.getSdks()) || sec.getSdks().contains(singleFip);
            boolean clientTypeResult =
              sec.getClientType() == 0 || param.clientType == sec.getClientType() || ((param.clientType & (long) 1024) == 0 && (sec.getClientType() & (long) 1024) == 0 && (param.clientType & sec.getClientType()) != 0);
            boolean uniqueIdResult = (sec.getUniqueId() == 0 || sec.getUniqueId() == param.uniqueId);
            boolean deviceTypeResult = (sec.getDeviceType() == 0 || sec.getDeviceType() == param.deviceType);
            boolean scanTypeResult = (sec.getScanType() == 0 || sec.getScanType() == param.scanType);
            boolean enterTypeResult = (sec.getEnterType() == 0 || sec.getEnterType() == param.enterType);
            boolean payTypeResult = !CollectionUtil.isNotEmpty(sec.getPayTypes()) || sec.getPayTypes().contains(param.payType);
            boolean codeResult = !CollectionUtil.isNotEmpty(sec.getCodes()) || sec.getCodes().contains(param.code);
            boolean cardTypeResult = !CollectionUtil.isNotEmpty(sec.getCardTypes()) || CollectionUtil.containsAny(sec.getCardTypes(), param.cardTypes);

            if (fipResult && sdkResult && clientTypeResult && uniqueIdResult && deviceTypeResult && scanTypeResult && enterTypeResult && payTypeResult && codeResult && cardTypeResult) {
              return param;
            }
          }
        }
        // Relation rules exist but none passed, so the record is rejected.
        return null;
      }
      // With no relation rules, passing the base rules is enough; with neither list populated,
      // every record is returned.
      return param;
  }

     public static boolean isDarkMode() {
         // The UI counts as dark when the manager's UI mode equals 1; any other value counts as
         // light.
         return 1 == DeepDarkChangeManager.getInstance().getUIMode();
    }

    public static String versionCode = "";
    public static String versionName = "";
    public static String getVersionCode() {

        try {
            // The value is cached after the first successful lookup, e.g. versionCode 1234 is
            // stored as "1234". A null PackageInfo returns "" without caching. Lookup exceptions
            // are swallowed, and the current cache, possibly empty, is returned.
            if (TextUtils.isEmpty(versionCode)) {
                if (AppHelper.appContext != null) {
                    PackageInfo appInfo = AppHelper.appContext.getPackageManager()
                            .getPackageInfo(getPackageName(), 0);
                    if (appInfo != null) {
                        versionCode = appInfo.versionCode + "";
                    } else {
                        return "";
                    }
                }
            }
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getVersionName() {

        try {
            if (TextUtils.isEmpty(versionName)) {
                if (AppHelper.appContext != null) {
                    PackageInfo appInfo = AppHelper.appContext.getPackageManager()
                            .getPackageInfo(getPackageName(), 0);
                    if (appInfo != null) {
                        // Concatenating with "" turns a null versionName into the text "null",
                        // which is then cached as non-empty.
                        versionName = appInfo.versionName + "";
                    } else {
                        return "";
                    }
                }
            }
        } catch (Exception e) {
        }
        return versionName;
    }
}
