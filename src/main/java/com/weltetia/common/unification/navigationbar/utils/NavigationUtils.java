/*
 * Static helpers for the navigation bar. They run card-flip rotation animations on tab views and
 * pick colors and sizes based on dark mode, tablet mode, skin type and elder-mode flags. They also
 * read remote switches and config values, crop bitmaps to circles, compare image aspect ratios and
 * delete cached files. Most helpers read global singletons (NavigationBase, DeepDarkChangeManager,
 * UnCustomThemeHelper, ConfigSwitch) rather than their arguments, so their results change whenever
 * those shared states change. The animation helpers also write flags and config back into
 * NavigationBase.
 */
package com.weltetia.common.unification.navigationbar.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.lib.un.utils.UnAndroidUtils;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.navigationbar.R;
import com.weltetia.common.unification.customtheme.UnCustomThemeHelper;
import com.weltetia.common.unification.customtheme.entity.NavigationInfo;
import com.weltetia.common.unification.navigationbar.AnimationEndListener;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.navigationbar.NavigationConfig;
import com.weltetia.common.unification.navigationbar.NavigationConstants;
import com.weltetia.common.unification.navigationbar.NavigationParam;
import com.weltetia.common.utils.ABTestUtils;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.FontsUtil;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.utils.DPIUtil;

import config.ConfigSwitch;

import java.io.File;

public class NavigationUtils {
    /**
     * The stroke colors come as plain and "1" variants in light and dark forms; getStrokeColor
     * only ever returns strokeColorDark or strokeColor.
     */
    public static final String strokeColorDark = "#0FFFFFFF";
    public static final String strokeColorDark1 = "#1FFF0F23";
    public static final String strokeColor = "#0F000000";
    public static final String strokeColor1 = "#1AFF0F23";
    /**
     * Each background array holds two color strings, and in bg and bgDark both entries are equal.
     * getBg returns these shared arrays themselves, so writing into a returned array changes it
     * for every later caller.
     */
    public static final String[] bg = {"#F5F6FA", "#F5F6FA"};
    public static final String[] bgDark = {"#0A0A0A", "#0A0A0A"};


    public static final String[] bg1 = {"#FFF0F3", "#FFD6E1"};

    public static final String[] bgDark1 = {"#1AFF0F23", "#1FFF0F23"};

    public static final String titleColor = "#1A1A1A";
    public static final String titleColorDark = "#E6E6E6";

    /**
     * Holds the same string as subTitleColor, so the subtitle color is identical in dark and light
     * mode.
     */
    public static final String subTitleColorDark = "#FF0F23";

    public static final String NAVIGATION_GIF_DIR = "navigaiton_gif";

    /**
     * The island sizes are in dp and are used only as fallbacks when no Context is available;
     * otherwise the matching dimension resource wins.
     */
    public static final int ISLAND_SIZE = 42;

    public static final int ISLAND_SIZE1 = 37;

    public static final int ISLAND_SKU_SIZE = 34;

    public static final int ISLAND_SKU_SIZE1 = 33;


    public static final String subTitleColor = "#FF0F23";


    /**
     * 生成Sku异形动画
     */
    public static ObjectAnimator startRotationAnimation(View targetImageView, final int imageType, NavigationParam param, AnimationEndListener endListener, float form, float to) {
        // Takes the start and end angles from the caller, so the same method can run either half
        // of a flip. Each call covers only half of ANIMATION_TIME_SKU_ROTATION.
        ObjectAnimator rotationY = ObjectAnimator.ofFloat(targetImageView, "rotationY", form, to);
        rotationY.setDuration(NavigationConstants.ANIMATION_TIME_SKU_ROTATION / 2);
        rotationY.setInterpolator(new LinearInterpolator());

        rotationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The shown flags are set when the animation starts, not when it ends. Any
                // imageType other than 0 or 1 sets neither flag.
                if (imageType == 0) {
                    NavigationBase.getInstance().isShowedEffectedText = true;
                } else if (imageType == 1) {
                    NavigationBase.getInstance().isShowedEffectedSku = true;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after cancel(), so the listener runs even when
                // the rotation is cut short.
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        rotationY.start();

        // The animator has already been started; callers get it only to cancel it or attach more
        // listeners.
        return rotationY;
    }

    /**
     * Runs a full flip in two halves. The first half turns the view from 0 to 90 degrees, so it
     * ends edge-on. The second half resumes from -90 and turns to 0, so the view completes the
     * turn and faces front again instead of spinning back.
     */
    public static ObjectAnimator startRotationAnimation(View targetImageView, AnimationEndListener endListener, final AnimationEndListener endListenerSecond) {
        try {
            ObjectAnimator rotationY = ObjectAnimator.ofFloat(targetImageView, "rotationY", 0f, 90f);
            // The second half is built first so the first half's end listener can capture it as a
            // final local.
            final ObjectAnimator rotationY2 = ObjectAnimator.ofFloat(targetImageView, "rotationY", -90f, 0f);
            rotationY2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    // endListener fires only after the second half finishes, so it marks the end
                    // of the whole flip.
                    if (endListener != null) {
                        endListener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });

            rotationY.setDuration(NavigationConstants.ANIMATION_TIME_SKU_ROTATION / 2);
            rotationY.setInterpolator(new LinearInterpolator());

            rotationY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // endListenerSecond runs while the view is edge-on, before the second half
                    // starts, so anything it changes on the view appears as the view turns back.
                    if (endListenerSecond != null) {
                        endListenerSecond.onAnimationEnd();
                    }
                    // Cancelling the returned first-half animator still reaches this end callback,
                    // which starts the second half anyway.
                    rotationY2.setDuration(NavigationConstants.ANIMATION_TIME_SKU_ROTATION / 2).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
            rotationY.start();
            return rotationY;
        } catch (Exception e) {

        }
        // Any exception while building or starting the animators yields null, so callers must
        // null-check the result.
        return null;

    }

    /**
     * 添加主动源动画监听
     */
    public static void addRotationAnimUpdateLister(final ObjectAnimator objectAnimator, final boolean needEndEffect,
                                                   final int navigationId, final NavigationInfo navigationInfo, final int moduleType) {
        // The listener fires on the first animation frame. With needEndEffect set, it cancels the
        // animator at once, so the rotation barely moves. It then stores a NavigationConfig with
        // the new-icon state cleared, using the current navigation mode. When needEndEffect is
        // false, the listener does nothing.
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                if (needEndEffect) {
                    if (objectAnimator != null) {
                        objectAnimator.cancel();
                        if (navigationInfo != null) {
                            // The empty string passed as the third argument is kept as given.
                            NavigationConfig navigationConfig = new NavigationConfig(navigationId, navigationInfo.functionId, "", moduleType);
                            navigationConfig.setCurrentMode(NavigationBase.getInstance().navigationCurrentMode);
                            navigationConfig.setNewIconState(false);
                            NavigationBase.getInstance().setOrUpdateNavigationConfig(navigationConfig);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取Gif图片的宽高比是否 和布局中ImageView宽高比类似
     */
    public static boolean bitmapRatio(Bitmap sourceDrawable, int width, int height) {
        // A zero view height would divide by zero, so it returns false early. A bitmap with zero
        // height does not throw here; float division gives Infinity or NaN, and either fails the <
        // 0.01 test.
        if (sourceDrawable == null || height == 0) return false;
        try {
            float intrinsicHeight = sourceDrawable.getHeight();
            float intrinsicWidth = sourceDrawable.getWidth();
            float ratio = intrinsicWidth / intrinsicHeight; //Gif图片的宽高比
            float ratio1 = (float) width / height;
            // Example: a 200x100 bitmap has ratio 2.0. A 300x150 view also gives 2.0, so the
            // result is true. A 300x149 view gives about 2.0134, a difference of 0.0134, so the
            // result is false.
            return Math.abs(ratio - ratio1) < 0.01f; //宽高比相差0.01内视为相似
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 清除目录下的文件
     */
    public static void clearEffectDirectory(String directory) {
        try {
            File file = new File(directory);
            // A missing path or a plain file is silently ignored.
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null on an I/O error or when the path is not a directory.
                if (files == null) {
                    return;
                }
                for (File childFile : files) {
                    if (childFile.exists()) {
                        // Only direct child files are deleted; subdirectories and their contents
                        // stay. The boolean result of delete is ignored, so failures go
                        // unreported.
                        if (childFile.isFile()) {
                            childFile.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (OKLog.E) {
                e.printStackTrace();
            }
        }
    }



    /**
     * 原图转圆形图片
     */
    public static Bitmap creatCircleImage(Bitmap drawableBitmap) {
        try {
            //第一步：取原图较短边作为正方形边长
            int sideLength = Math.min(drawableBitmap.getHeight(), drawableBitmap.getWidth());
            int targetHeight = drawableBitmap.getHeight();
            int targetWidth = drawableBitmap.getWidth();

            Bitmap bitmap = null;
            //第二步：创建画笔
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            //第三步：创建正方形bitmap作为画布，在上面画一个圆形作为图片轮廓
            bitmap = Bitmap.createBitmap(sideLength, sideLength, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Integer division: for an odd side such as 61, the center and radius are both 30, so
            // the circle is shifted by half a pixel from the true center.
            canvas.drawCircle(sideLength / 2, sideLength / 2, sideLength / 2, paint);
            //第四步：设置混合模式
            //MODE 是模式分为：
            // SRC_IN：只在源图（后边画上去的图）和目标图（最早画的图）相交的地方绘制源图 即在上面图层画图
            // DST_IN：只在源图（后边画上去的图）和目标图（最早画的图）相交的地方绘制目标图（拿前面图层画图）
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            paint.setXfermode(xfermode);
            int offsetX = 0, offsetY = 0;
            // 长边居中：把多出来的部分平均挪出画布
            if (targetHeight > targetWidth) {
                // Example: for a 60x100 (width x height) bitmap the side is 60 and offsetY is
                // -(40)/2 = -20. That shifts the image up 20 px, so its middle 60 rows land on the
                // canvas. For a 101-wide, 60-high bitmap, offsetX is -(41)/2 = -20 after
                // truncation.
                offsetY = -(targetHeight - targetWidth) / 2;                    //把上部长出来的那一块从画布上挪出去
            } else if (targetHeight < targetWidth) {
                offsetX = -(targetWidth - targetHeight) / 2;                    //把左部长出来的那一块从画布上挪出去
            }
            //第五步：把原bitmap画在新画布上
            canvas.drawBitmap(drawableBitmap, offsetX, offsetY, paint);
            return bitmap;
        } catch (Exception e) {

        }
        return null;
    }

    private static String creatFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Takes the text after the last slash. "a/b/c.gif" becomes "c.gif", a URL without a slash
        // comes back whole, and a trailing slash gives "".
        String name = url.substring(url.lastIndexOf("/") + 1);
        return name;
    }

    /**
     * 背景
     */
    public static String[] getBg(Context context) {
        // The context argument is not read; the result depends only on isDarkModel.
        return NavigationUtils.isDarkModel() ? bgDark : bg;
    }

    /**
     * 红点最大显示数字
     */
    public static int getDisplayMaxNumber() {
        // 99 is kept only when the config value does not parse as an integer, for example when it
        // is null or not numeric. A numeric value, including 0 or a negative, is returned
        // unchanged.
        int maxNumber = 99;
        try {
            String maxNumberStr = JDMobileConfig.getInstance().getConfig("JDMessage",
                    "redpoint", "maxRedDotDisplayNum", "5");
            maxNumber = Integer.parseInt(maxNumberStr);
        } catch (NumberFormatException ex) {
        }
        return maxNumber;
    }

    /**
     * 获取岛屿尺寸大小（带Sku）
     */
    public static int getIslandSizeWithSku(Context context) {
        int size = DPIUtil.dip2px(ISLAND_SKU_SIZE);
        // A null context falls back to the dp constant converted to pixels. In both cases the size
        // then goes through getPadRate.
        return getPadRate(context != null ? context.getResources()
                .getDimensionPixelSize(R.dimen.main_navigation_isLand_sku_size) : size);

    }

    public static int getIslandSizeWithSku1(Context context) {
        int size = DPIUtil.dip2px(ISLAND_SKU_SIZE1);
        return getPadRate(context != null ? context.getResources()
                .getDimensionPixelSize(R.dimen.main_navigation_isLand_sku_size1) : size);

    }

    /**
     * 获取岛屿尺寸大小（无内容）
     */
    public static int getIslandSizeWithoutContent(Context context) {
        int size = DPIUtil.dip2px(ISLAND_SIZE);
        return getPadRate(context != null ? context.getResources()
                .getDimensionPixelSize(R.dimen.navigation_bar_microapp_main_navigation_isLand_size) : size);
    }

    public static int getIslandSizeWithoutContent1(Context context) {
        int size = DPIUtil.dip2px(ISLAND_SIZE1);
        return getPadRate(context != null ? context.getResources()
                .getDimensionPixelSize(R.dimen.navigation_bar_microapp_main_navigation_isLand_size1) : size);
    }

    public static int getPadRate(int sizeValue) {
        // Scales by 1.2 and truncates in tablet mode. For example, 100 becomes 120 and 37 becomes
        // 44 (from 44.4).
        return isPadMode() ? (int) (sizeValue * 1.2) : sizeValue;
    }

    public static String getStrokeColor(Context context) {
        return NavigationUtils.isDarkModel() ? strokeColorDark : strokeColor;
    }

    public static int getTextWidth(String text, TextView textView) {

        if (TextUtils.isEmpty(text) || textView == null) {
            return 0;
        }
        // A fresh Paint copies only the view's text size and typeface, then measures the text with
        // them. The fractional width is truncated toward zero.
        Paint textPaint = new Paint();
        textPaint.setTextSize(textView.getTextSize());
        textPaint.setTypeface(textView.getTypeface());

        return (int) textPaint.measureText(text);

    }

    /**
     * 字体颜色
     */
    public static String getTitleColor(Context context) {
        return NavigationUtils.isDarkModel() ? titleColorDark : titleColor;
    }

    /**
     * home tab去配置lottie
     */
    public static boolean homeTabLottieCheck(int navigationId) {

        // Non-home tabs always pass. On the home tab, the result is false outside TalriTia mode;
        // inside it, the result is true only when the elder new style is off. isElderNewStyle
        // re-checks TalriTia, so within that branch only NavigationBase.isElderNewStyle decides.
        if (NavigationUtils.isHomeTab(navigationId)) {
                if (JDTalriTiaUtils.isTalriTia()) {
                    return !NavigationUtils.isElderNewStyle();
                } else {
                    return false;
                }
        } else {
            return true;
        }

    }

    /**
     * 首页文字切换
     */
    public static boolean homeTabSelected(int navigationId) {

        // All branches require the home tab and the homeIconSwitch to be on.
        boolean homeIsUseSwitch = homeTabChanageSwitch();

        if (JDTalriTiaUtils.isTalriTia()) {

            // In TalriTia mode, the elder new style is also required.
            return NavigationUtils.isHomeTab(navigationId) && homeIsUseSwitch && NavigationUtils.isElderNewStyle();

        } else {
            // Otherwise, either the default skin or NavigationBase.navigationIsDafault must hold.
            // For example, with a non-default skin and navigationIsDafault false, the result is
            // false even on the home tab.
            return NavigationUtils.isHomeTab(navigationId) && homeIsUseSwitch && (NavigationUtils.isDefaultSkin() || NavigationBase.navigationIsDafault);

        }

    }

    /**
     * 是否首页tab
     */
    public static boolean isHomeTab(int navigationId) {
        // Only navigation id 0 counts as the home tab.
        return navigationId == 0;
    }

    public static boolean isDarkModel() {
        // Only UI mode 1 counts as dark; any other value picks the light resources.
        return DeepDarkChangeManager.getInstance().getUIMode() == 1;
    }

    public static boolean isElderNewStyle() {
            // Both elder-style checks return false outside TalriTia mode, so at most one of them
            // can be true at a time.
            return JDTalriTiaUtils.isTalriTia() && NavigationBase.isElderNewStyle;
    }

    public static boolean isElderOldStyle() {
            return JDTalriTiaUtils.isTalriTia() && !NavigationBase.isElderNewStyle;
    }

    public static boolean findTabChangeSwitch() {
        return ConfigSwitch.getBoolean("navigation", "findIconSwitch", "isOpen", "1", "1");
    }

    /**
     * 是否是Dj app
     */
    public static boolean isDjApp() {
        return BaseInfo.getAppType() == 6;
    }

    /**
     * 是否是Wm app
     */
    public static boolean isWmApp() {
        return BaseInfo.getAppType() == 2;
    }

    /**
     * 是否是Dj或Wm app
     */
    public static boolean isDjOrWmApp() {
        return isDjApp() || isWmApp();
    }

    /**
     * 是否是Dj、Wm、Tj app
     */
    public static boolean isDjOrWmOrTjApp() {
        // Each app-type check compares BaseInfo.getAppType() with a single fixed value, so at most
        // one of them matches.
        return isDjApp() || isWmApp() || isTjApp();
    }

    /**
     * 默认皮肤
     */
    public static boolean isDefaultSkin() {
        int skinType = UnCustomThemeHelper.getInstance().getSkinType();
        // Skin types 0 and 2 both count as the default skin; any other type counts as custom.
        return skinType == 0 || skinType == 2;
    }

    public static boolean isPadMode() {
        // All four conditions must hold. TalriTia mode always disables tablet scaling, even on a
        // tablet with both switches open.
        return UnAndroidUtils.isTabletDevice(JdSdk.getInstance().getApplicationContext())
                && navigationBarPadSwitch() && !JDTalriTiaUtils.isTalriTia() && ABTestUtils.useLargeScreenCompat();
    }

    public static boolean navigationBarPadSwitch() {
        return ConfigSwitch.getBoolean("navigation", "pad", "isOpen", "1", "1");
    }

    public static boolean playLottieSwitch() {
        return ConfigSwitch.getBoolean("navigation", "homeAILottieSwitch", "isOpen", "1", "1");
    }

    // 首页开关
    public static boolean homeTabChanageSwitch() {
        // This switch gates the home-tab text change in homeTabSelected. homeTabTopSwitch reads a
        // different key under the same homeIconSwitch group.
        return ConfigSwitch.getBoolean("navigation", "homeIconSwitch", "isOpen", "1", "1");
    }

    // 返回顶部是否使用新资源
    public static boolean homeTabTopSwitch() {
        return ConfigSwitch.getBoolean("navigation", "homeIconSwitch", "isTopOpen", "1", "1");
    }

    public static String messageMaxNum() {
        // Returns the raw config string without parsing; callers must convert it and handle
        // non-numeric values themselves.
        return JDMobileConfig.getInstance().getConfig("navigation", "messageMaxNum", "num", "6");
    }

    /**
     * 设置字体
     */
    public static void setTypeFace(Context context, TextView textView) {
        if (textView != null) {
            // If no typeface is found for the given id, the view keeps its current typeface.
            Typeface tf = FontsUtil.getTypeFace(context, 4099);
            if (tf != null) {
                textView.setTypeface(tf);
            }
        }
    }

    /**
     * 是否是Tj app
     */
    public static boolean isTjApp() {
        // App type 8 is the only value recognized here; isDjOrWmOrTjApp combines it with the two
        // other app checks.
        return BaseInfo.getAppType() == 8;
    }
}
