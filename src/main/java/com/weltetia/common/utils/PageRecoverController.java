/*
 * Saves a deep link for the page a user leaves, so it can be offered again after the app stays in
 * the background too long. If the switch is on, the user is logged in and the page is in the
 * configured list, toBackground starts a countdown. When the countdown finishes, onFinish stores a
 * link built from the ids given to setParams in shared preferences. Calling toForeground with the
 * same page before then clears the stored entry and cancels the countdown, and getPageInfo reads
 * the entry back. The singleton's skuId, storeId, mPageName and timer carry state between these
 * calls.
 */
package com.weltetia.common.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.lib.un.utils.UnSharedPreferencesUtils;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.jdsdk.JdSdk;

import config.ConfigSwitch;

public class PageRecoverController {
    private static final String PAGE_FLAG = "PageRecoverController";
    private static final String SPACE = "mPaaSABTest";
    private static final String SUB_SPACE = "tabbarRecoverConfig";
    private static final int TIME_UNIT = 1000 * 60;
    private static final String[] PAGES = {"com.jd.lib.productdetail.ProductDetailActivity", "com.jd.lib.settlement.fillorder.activity.NewFillOrderActivity"};
    private static final String sourcetype = "NavigationModule_BottomHomepage";
    private String skuId;
    private String storeId;
    private String mPageName;
    private CountDownTimer timer;

    /**
     * With both ids set, the link's JSON params carry skuId and storeId; with only skuId, they
     * carry skuId alone. Without a skuId it returns an empty string, which savePageInfo stores as
     * the "-100" placeholder.
     */
    private String buildOpenApp() {
        String jdPosition = "";
        if (!TextUtils.isEmpty(skuId) && !TextUtils.isEmpty(storeId)) {
            jdPosition = "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"sourceType\":\"" + sourcetype + "\",\"skuId\":\"" + skuId + "\",\"storeId\":\"" + storeId + "\"}";
        } else if (!TextUtils.isEmpty(skuId)) {
            jdPosition = "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"sourceType\":\"" + sourcetype + "\",\"skuId\":\"" + skuId + "\"}";
        }
        return jdPosition;
    }

    /**
     * 开关
     * true:开
     * false:关
     *
     * @return
     */
    public boolean isOpen() {
        return ConfigSwitch.isValueEqual(SPACE, SUB_SPACE, "isOpen", "0", "1");
    }

    /**
     * Being volatile, together with the double-checked lock in getInstance, makes every thread see
     * a fully built instance.
     */
    private static volatile PageRecoverController sInstance;

    public static PageRecoverController getInstance() {
        if (sInstance == null) {
            synchronized (PageRecoverController.class) {
                if (sInstance == null) {
                    sInstance = new PageRecoverController();
                }
            }
        }
        return sInstance;
    }

    /**
     * 创建timer
     *
     * @return
     */
    private CountDownTimer getTimer() {
        try {
            // The default is 600000 ms (ten minutes). A "time" config value overrides it, and a
            // value that is not an integer falls back to the default; for example, "300000" gives
            // five minutes.
            int time = 600000;
            String timeout = getLiveTime();
            if (!TextUtils.isEmpty(timeout)) {
                try {
                    time = Integer.parseInt(timeout);
                } catch (NumberFormatException e) {
                    time = 600000;
                }
            }
            // It ticks every second, but only onFinish acts.
            timer = new CountDownTimer(time, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The link is built when the timer fires, so it uses the ids set most recently
                    // rather than those present at start.
                    savePageInfo(getOpenAppUrl(PageRecoverController.this));
                }
            };
        } catch (Exception e) {

            return null;
        }

        return timer;

    }

    /**
     * 取消timer
     */
    public void stopTimer() {
        // Nulling the field makes the next startTimer build a new timer that re-reads the
        // configured duration.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 开启timer
     */
    public void startTimer() {
        // An existing timer is reused; with Android's CountDownTimer, calling start again restarts
        // the countdown from its full length.
        if (timer == null) {
            getTimer();
        }
        timer.start();
    }

    private boolean isContain(String tag) {
        boolean falg = false;
        String[] strs = pages();
        if (strs != null) {
            for (String str : strs) {
                // Matching is exact and case-sensitive, and a null or empty tag never matches.
                if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(tag) && TextUtils.equals(str, tag)) {
                    return true;
                }
            }
        }
        return falg;
    }

    /**
     * 后台名称
     *
     * @return
     */
    private String[] pages() {
        String strings = JDMobileConfig.getInstance().getConfig(SPACE, SUB_SPACE, "pages");
        if (!TextUtils.isEmpty(strings)) {
            // The "pages" value must be a JSON array of page names. When it is missing, pages
            // returns null, so no page matches.
            JDJSONArray array = (JDJSONArray) JDJSON.parse(strings);
            String[] strings1 = array.toArray(new String[0]);
            return strings1;
        }
        return null;
    }

    /**
     * 界面消失时间
     *
     * @return
     */
    public long getDispearTime() {
        int dispeartime = 3000;
        // It defaults to 3000 ms when the value is unset or is not an integer.
        String dispeartimei = JDMobileConfig.getInstance().getConfig(SPACE, SUB_SPACE, "dispearTime", "3000");
        if (!TextUtils.isEmpty(dispeartimei)) {
            try {
                dispeartime = Integer.parseInt(dispeartimei);
            } catch (NumberFormatException e) {
                dispeartime = 3000;
            }
        }
        return dispeartime;
    }

    /**
     * 超时时间
     *
     * @return
     */
    public String getLiveTime() {
        return JDMobileConfig.getInstance().getConfig(SPACE, SUB_SPACE, "time", "600000");
    }

    /**
     * 获取保存的page信息
     *
     * @return
     */
    public String getPageInfo() {
        String pageInfo = UnSharedPreferencesUtils.getString(JdSdk.getInstance().getApplicationContext(), PAGE_FLAG, "-100");
        // "-100" means no saved entry, both as the read default and as what savePageInfo writes
        // for empty input, so callers get "" in either case.
        if (TextUtils.equals(pageInfo, "-100")) {
            pageInfo = "";
        }
        return pageInfo;
    }

    /**
     * 关识符
     *
     * @return
     */
    public String getTouchstone() {
        return JDMobileConfig.getInstance().getConfig(SPACE, SUB_SPACE, "touchstone_expids", "");
    }

    public static String getOpenAppUrl(PageRecoverController PageRecoverController) {
        return PageRecoverController.buildOpenApp();
    }

    /**
     * 获取后台名称，准备保存
     *
     * @param pageName
     */
    public void toBackground(String pageName) {
        // When the switch is off or nobody is logged in, the saved entry is cleared and no
        // countdown starts.
        if ((!isOpen() || !LoginUserBase.hasLogin())) {
            savePageInfo("");
            return;
        }
        if (isContain(pageName) && !TextUtils.isEmpty(pageName)) {
            mPageName = pageName;
            startTimer();
        }
    }

    /**
     * 是否从后台切换到前台
     *
     * @param pageName
     */
    public void toForeground(String pageName) {
        if ((!isOpen() || !LoginUserBase.hasLogin())) {
            savePageInfo("");
            return;
        }
        // Only a return to the page that started the countdown cancels it; coming back on a
        // different page leaves it running.
        if (!TextUtils.isEmpty(pageName) && (!TextUtils.isEmpty(mPageName) && TextUtils.equals(mPageName, pageName))) {
            savePageInfo("");
            stopTimer();
        }
    }

    /**
     * 参数设定保存
     *
     * @param sku
     */
    public void setParams(String sku, String store) {
        // While the switch is off, the ids keep their earlier values.
        if (!isOpen()) {
            return;
        }
        skuId = sku;
        storeId = store;
    }

    /**
     * 页面创建时调用
     *
     * @param pageName
     */
    public void pageCreate(String pageName) {

    }

    /**
     * 保存当前页面信息
     *
     * @param pageInfo
     */
    public void savePageInfo(String pageInfo) {
        UnSharedPreferencesUtils.putString(JdSdk.getInstance().getApplicationContext(), PAGE_FLAG, TextUtils.isEmpty(pageInfo) ? "-100" : pageInfo);
    }
}
