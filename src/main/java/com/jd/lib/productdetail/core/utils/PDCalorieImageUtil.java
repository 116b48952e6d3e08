package com.jd.lib.productdetail.core.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.jd.mobile.image.JDImageLoader;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * The product page's configured pictures: each has a numeric id, and the remote config gives the
 * address of each id.
 */
public class PDCalorieImageUtil {

    private static final PDCalorieImageUtil INSTANCE = new PDCalorieImageUtil();

    private PDCalorieImageUtil() {
    }

    public static PDCalorieImageUtil get() {
        return INSTANCE;
    }

    /** Shows picture {@code id} on the view; an id without an address leaves the view as it is. */
    public void display(String id, ImageView view) {
        String url = null;
        try {
            url = JDMobileConfig.getInstance().getConfig("JDProductdetail", "calorieImage", id);
        } catch (Exception ignored) {
            // no config, no address
        }
        if (view != null && !TextUtils.isEmpty(url)) {
            JDImageLoader.display(url, view);
        }
    }
}
