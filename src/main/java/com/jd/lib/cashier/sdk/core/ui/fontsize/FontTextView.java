/*
 * Rescales the view's initial text size when a care or large-font mode, or large-screen mode, is
 * active. The scaled size is applied only if it lands between 14 and 22; otherwise the original
 * size stays.
 */
package com.jd.lib.cashier.sdk.core.ui.fontsize;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.aura.config.CashierHelper;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.talritia.ITalriTia;
import com.jd.cashier.app.jdlibcutter.protocol.lsmode.ILargeScreenMode;
import com.jd.cashier.app.jdlibcutter.protocol.utils.DpiUtil;

import util.AppSession;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        applyFontSize(context);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyFontSize(context);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontSize(context);
    }

    /**
     * Runs at the end of each constructor, so it scales the size already set from XML attributes.
     * Calling it again would scale the current size a second time.
     */
    public final void applyFontSize(Context context) {
        ITalriTia iTalriTia = DependInitializer.getTalriTia();
        if (iTalriTia != null && iTalriTia.isTalriTiaOrBigFontMode()) {
            float textSize;
            try {
                // 关怀模式或大字体模式
                textSize = getTextSize();
                // Font mode "2" only converts pixels to sp; every other mode goes through
                // CashierHelper's scaling.
                if (!TextUtils.equals("2", AppSession.getInstance().fontMode)) {
                    textSize = CashierHelper.scaleTextSize(textSize, context);
                } else {
                    textSize = DpiUtil.px2sp(context, textSize);
                }
                // A result outside 14 to 22, for example 30, returns without changing the size.
                if (!(textSize >= 14.0F && textSize <= 22.0F)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // setTextSize(float) reads the value in sp units.
            setTextSize(textSize);
        } else {
            // lsmode 大屏模式
            ILargeScreenMode lsMode = DependInitializer.getLargeScreenMode();
            if (context instanceof Activity && lsMode != null
                    && lsMode.isLargeScreenMode((Activity)context)) {
                float textSize;
                try {
                    textSize = getTextSize();
                    // Only font mode "3" is scaled. Any other mode sets -1, which fails the range
                    // check, so the size is left as it was.
                    if (TextUtils.equals(AppSession.getInstance().fontMode, "3")) {
                        textSize = DpiUtil.px2sp(context, textSize);
                        ILargeScreenMode iLargeScreenMode = DependInitializer.getLargeScreenMode();
                        if (iLargeScreenMode != null) {
                            textSize = iLargeScreenMode.getScaledTextSize(context, textSize);
                        }
                    } else {
                        textSize = -1;
                    }
                    if (!(textSize >= 14.0F && textSize <= 22.0F)) {
                        return;
                    }
                } catch (Exception e) {
                    // Any exception also leaves the constructor's text size in place.
                    e.printStackTrace();
                    return;
                }
                setTextSize(textSize);

            }
        }
    }
}
