/*
 * Rewrites eligible PNG image URLs to their .qpng form, based on host and page lists read from
 * remote config, and also gathers unrelated network and utility helpers. getTransformImageUri
 * checks the URL shape first, then isqPngWhitePageImageHost, then either the all-referer flag or
 * isqPngWhitePage. Those two lookups build hostList and pageList lazily on first use and keep them
 * afterwards. The other helpers hex-encode bytes, time a TCP connect, pick a reachable IP by
 * testing candidates in parallel, read the time flag, and store a callback token in
 * SeltaNixDeviceInfoUtil.sdkToken.
 */
package app.aura;

import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.selroza.risk.util.httputil.LorasHttpCallback;
import com.weltetia.app.mall.bundle.seltanix.utils.SeltaNixDeviceInfoUtil;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.utils.XTimeUtils;
import com.weltetia.sdk.oklog.OKLog;

import image.EntryFiller;
import image.IPEntity;
import image.ImageExecutors;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Future;

import org.json.JSONArray;

public final class QPngImageUtil implements LorasHttpCallback {
    private static final String QPNG_CONFIG = "qPngConfig";
    private static final String RETRY_CONFIG = "retry";
    /**
     * The image host keys hold the same config names as the page keys; host lookups differ only by
     * reading the hosts sub key instead of pages.
     */
    private static final String WHITE_PAGE_LIST = "qPngWhitePage";
    private static final String WHITE_PAGE_IMAGE_HOST_LIST = "qPngWhitePage";
    private static final String GRAY_PAGE_LIST = "qPngGrayPage";
    private static final String GRAY_PAGE_IMAGE_HOST_LIST = "qPngGrayPage";
    private static final String ALL_REFERER = "allReferer";
    private static final String TAG = "QPngImageUtil";

    public static String token;
    public static int state;

    /**
     * Encodes each byte as two lowercase hex digits, e.g. {0x0A, (byte) 0xFF} gives 0aff; a null
     * or empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes into 0..255, so (byte) 0xFF becomes 255 and
            // prints ff rather than ffffffff.
            int b = bytes[i] & 0xFF;
            String hex = Integer.toHexString(b);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        String md5Str = sb.toString().toLowerCase();
        return md5Str;
    }

    /**
     * Lazily filled caches where null means not yet loaded. They are only assigned while null, so
     * later config changes are not seen unless a field is set back to null.
     */
    public static ArrayList hostList = null;
    public static ArrayList pageList = null;

    /**
     * Only URLs starting with http and ending in lowercase .png can change. For example, a.png on
     * a listed host with a qualifying referer becomes a.png.qpng, while a.PNG or a query string
     * after .png leaves the URL untouched.
     */
    public static String getTransformImageUri(String originUrl, String referer , boolean isRetry) {
        FLog.d(TAG, "qPng getTransformImageUri:" + originUrl + " isRetry:" + isRetry +" refer:" + referer);
        if (TextUtils.isEmpty(originUrl) || !originUrl.startsWith("http")) {
            return originUrl;
        }
        //重试时直接返回原来的地址
        if (isRetry) {
            return originUrl;
        }
        //过滤掉非png
        if (!originUrl.endsWith(".png") ) {
            return originUrl;
        }
        boolean isUseQPng = false;
        // The host must be listed before any page check, so a listed page alone never triggers the
        // rewrite.
        if (isqPngWhitePageImageHost(originUrl)) {
            //判断页面是不是在灰度列表中
            if (isAllQPngGrayPage() || isqPngWhitePage(referer)) {
                isUseQPng = true;
            }
        }

        if (isUseQPng) {
            originUrl = originUrl.concat(".qpng");
            FLog.i(TAG, "qPng trans url:" + originUrl);
        }
        return originUrl;
    }
    private static boolean isAllQPngGrayPage() {
        boolean isAllQPngGrayPage = androidx.core.graphics.k.e("JDImageQPng", QPNG_CONFIG, ALL_REFERER, "0", "1");
        return isAllQPngGrayPage;
    }

    /**
     * The referer is matched only after cutting everything from the first @, so home@42 is looked
     * up as home. An empty referer returns false without loading the lists.
     */
    private static boolean isqPngWhitePage(String refer) {
        boolean bRet = false;
        if (!TextUtils.isEmpty(refer)) {
            if (refer.contains("@")) {
                refer = refer.substring(0, refer.indexOf("@"));
            }
            // White and gray page entries are merged into one list; if one config value is not
            // valid JSON, the other still contributes its entries.
            if (pageList == null) {
                ArrayList arrayList = new ArrayList();
                String qPng_WHITE_PAGE_LIST = JDMobileConfig.getInstance().getConfig("JDImageQPng", WHITE_PAGE_LIST, "pages");
                if (!TextUtils.isEmpty(qPng_WHITE_PAGE_LIST)) {
                    try {
                        JSONArray jsonArray = new JSONArray(qPng_WHITE_PAGE_LIST);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayList.add(jsonArray.optString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FLog.e(TAG, "qPng_WHITE_PAGE_LIST:" + qPng_WHITE_PAGE_LIST);
                    }
                }
                String qPng_GRAY_PAGE_LIST = JDMobileConfig.getInstance().getConfig("JDImageQPng", GRAY_PAGE_LIST, "pages");
                if (!TextUtils.isEmpty(qPng_GRAY_PAGE_LIST)) {
                    try {
                        JSONArray jsonArray = new JSONArray(qPng_GRAY_PAGE_LIST);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayList.add(jsonArray.optString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FLog.e(TAG, "qPng_GRAY_PAGE_LIST:" + qPng_GRAY_PAGE_LIST);
                    }
                }
                pageList = arrayList;
            }
            // contains uses exact, case-sensitive string equality.
            bRet = pageList.contains(refer);
        }
        return bRet;
    }

    /**
     * The host is taken from java.net.URL; a malformed URL is logged and returns false before the
     * cache is touched.
     */
    private static boolean isqPngWhitePageImageHost(String uri) {
        boolean bRet = false;
        if (!TextUtils.isEmpty(uri)) {
            String host = null;
            try {
                host = new URL(uri).getHost();
            } catch (MalformedURLException e) {
                FLog.e(TAG, "isqPngWhitePageImageHost:" + e.getMessage());
                return bRet;
            }

            // Built the same way as pageList, merging both host entries and tolerating one invalid
            // JSON value.
            if (hostList == null) {
                ArrayList arrayList = new ArrayList();
                String WHITE_PAGE_IMAGE_HOST = JDMobileConfig.getInstance().getConfig("JDImageQPng", WHITE_PAGE_IMAGE_HOST_LIST, "hosts");
                if (!TextUtils.isEmpty(WHITE_PAGE_IMAGE_HOST)) {
                    try {
                        JSONArray jsonArray = new JSONArray(WHITE_PAGE_IMAGE_HOST);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayList.add(jsonArray.optString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FLog.e(TAG, "qPng_WHITE_PAGE_IMAGE_HOST_LIST:" + WHITE_PAGE_IMAGE_HOST);
                    }
                }
                String GRAY_PAGE_IMAGE_HOST = JDMobileConfig.getInstance().getConfig("JDImageQPng", GRAY_PAGE_IMAGE_HOST_LIST, "hosts");
                if (!TextUtils.isEmpty(GRAY_PAGE_IMAGE_HOST)) {
                    try {
                        JSONArray jsonArray = new JSONArray(GRAY_PAGE_IMAGE_HOST);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayList.add(jsonArray.optString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FLog.e(TAG, "qPng_GRAY_PAGE_IMAGE_HOST_LIST:" + GRAY_PAGE_IMAGE_HOST);
                    }
                }
                hostList = arrayList;
            }
            // Exact host match only: a subdomain of a listed host does not match.
            bRet = hostList.contains(host);
        }
        return bRet;
    }

    public static boolean isRetryEnabled() {
        return androidx.core.graphics.k.e("JDImageQPng", QPNG_CONFIG, RETRY_CONFIG, "0", "1");
    }

    /**
     * Times a TCP connect to port 443 with a 2000 ms timeout, plus one urgent byte. On an
     * IOException, after stays 0, so the result is 0 minus the start time, a large negative number
     * rather than a duration.
     */
    public static long measureRttMillis(String testHost) {
        long before = 0L;
        long after = 0L;
        Socket socket = null;
        try {
            before = System.currentTimeMillis();
            socket = new Socket();
            socket.connect(new InetSocketAddress(testHost, 443), 2000);
            socket.sendUrgentData(0xFF);
            after = System.currentTimeMillis();
        } catch (IOException err) {
            err.printStackTrace();
        } finally {
            // IOExceptions during cleanup are printed and do not change the returned value.
            try {
                if (socket != null) {
                    if (!socket.isClosed()) {
                        socket.shutdownInput();
                    }
                    socket.shutdownOutput();
                    socket.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        long rtt = after - before;
        FLog.d("DialingExecutor", "ip : " + testHost + ", rtt time : " + rtt);
        return rtt;
    }

    /**
     * Synchronized; any Throwable from the time check yields false, so callers such as the mobile
     * config listener always get a plain boolean.
     */
    public static synchronized boolean isXTimeEnabled() {
        boolean xTime;
        try {
            xTime = XTimeUtils.isXTime();
        } catch (Throwable e) {
            if (OKLog.D) {
                Objects.toString(e.getCause());
            }
            xTime = false;
        }
        return xTime;
    }

    // Float.compare 认为 NaN 与 NaN 相等
    public static boolean isNaN(float value) {
        // Every NaN input returns true; all other values, including infinities, return false.
        return Float.compare(value, Float.NaN) == 0;
    }

    /**
     * 并发测试各 IP 的连通性，从可连通的 IP 中随机选一个。
     */
    public static IPEntity selectAvailableIp(ArrayList ipList) {
        int size = ipList.size();
        // An empty list returns null before any test is submitted.
        if (size <= 0) {
            return null;
        }
        FLog.d("DialingExecutor", "Start IP connection test.");
        int count = ipList.size();
        Future[] futures = new Future[count];
        for (int i = 0; i < ipList.size(); i++) {
            IPEntity entity = (IPEntity) ipList.get(i);
            // Every test is queued on the image executor before any result is awaited, so the
            // waits below overlap with the running tests.
            futures[i] = ImageExecutors.getExecutor().submit(new EntryFiller(entity));
        }
        ArrayList available = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Future future = futures[i];
            IPEntity entity;
            try {
                // get blocks without a timeout; an exception from a test counts that entry as
                // unavailable.
                entity = (IPEntity) future.get();
            } catch (Exception e) {
                e.printStackTrace();
                entity = null;
            }
            // An entity counts as reachable only with a positive time; e.g. times 120, 0 and 45
            // leave two candidates.
            if (entity != null && entity.time > 0L) {
                available.add(entity);
            }
        }
        FLog.d("DialingExecutor", "IP connection test complete.");
        // One survivor is picked uniformly at random, or null is returned when none passed.
        return available.size() > 0 ? (IPEntity) available.get(new Random().nextInt(available.size())) : null;
    }

    @Override
    public void onSuccess(String token) {
        SeltaNixDeviceInfoUtil.sdkToken = token;
    }

    @Override
    public void onFailInCurentThread(int errorCode, String errorMsg) {

    }

    @Override
    public void onFailInNetThread(int code, String msg) {

    }
}
