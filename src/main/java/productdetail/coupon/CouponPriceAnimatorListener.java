/*
 * Swaps the coupon view's price display around a price animation. At start it fills the main price
 * view with the expression's computed result, or clears it. When the view class enables price
 * replacement, it also shows the cover view in place of the main price. Cancel and end both undo
 * the swap by hiding the cover and showing the main price again. Each callback does nothing unless
 * both price views exist.
 */
package productdetail.coupon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.couponlayer.view.PdCouponDSJViewV14;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

/**
 * 价格动画监听器
 */
public final class CouponPriceAnimatorListener extends AnimatorListenerAdapter {
    public final PdCouponDSJViewV14 couponView;

    public CouponPriceAnimatorListener(PdCouponDSJViewV14 couponViewReference) {
        this.couponView = couponViewReference;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // 价格文本控件不为null时才更新
        if (couponView.pricePreCoverView != null && couponView.mainPriceView != null) {
            try {
                // The text is set before the swap, so the main view already holds the new price
                // when it becomes visible again at the end.
                if (couponView.expression != null && !TextUtils.isEmpty(couponView.expression.computedResult)) {
                    SpannableString spannableString = PDUtils.getJPriceTextFor12(couponView.expression.computedResult, 0.75f);
                    couponView.mainPriceView.setText(spannableString);
                } else {
                    couponView.mainPriceView.setText("");
                }
            } catch (Exception e) {
                // A failure while formatting or setting the price is reported and swallowed, so
                // the visibility swap below still runs.
                ExceptionReporter.reportExceptionToBugly(e);
            }

            if (PdCouponDSJViewV14.isReplacePriceEnabled()) {
                couponView.pricePreCoverView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the main price's layout space while the cover
                // is shown.
                couponView.mainPriceView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        if (couponView.pricePreCoverView != null && couponView.mainPriceView != null) {
            // Cancel restores the same state as end, so a cancelled animation does not leave the
            // cover on screen. Android also calls onAnimationEnd after a cancel, so the restore
            // then runs twice.
            if (PdCouponDSJViewV14.isReplacePriceEnabled()) {
                couponView.pricePreCoverView.setVisibility(View.GONE);
                couponView.mainPriceView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // 动画结束后恢复主价格显示
        if (couponView.pricePreCoverView != null && couponView.mainPriceView != null) {
            if (PdCouponDSJViewV14.isReplacePriceEnabled()) {
                couponView.pricePreCoverView.setVisibility(View.GONE);
                couponView.mainPriceView.setVisibility(View.VISIBLE);
            }
        }
    }
}
