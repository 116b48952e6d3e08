/*
 * Bundles one target with an int kind into a Runnable that can be posted and run later. run()
 * casts the target to the type that kind implies. Kinds 0 to 5 each forward it to one helper or an
 * inline block, and every other value, negatives included, starts or resumes a Lottie view. That
 * view branch reads the paused flag that the pause task in u_2 sets and the stop task in t_2
 * clears.
 */
package androidx.room;

import android.content.Context;

import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.couponlayer.holder.PdDiscountHolderBase;
import com.jd.lib.productdetail.couponlayer.holder.PdPromotionBaseHolder;
import com.jd.lib.ttt.elbetix.utils.tabanim.RotateTabAnim;
import com.jd.silk.view.lottie.TNLottieView;
import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.feedContainer.baseView.JDBaseFeedContainer;
import com.zenvevik.core.react.modules.debug.DevMenuModule;

/**
 * Runs one of several deferred single-target calls, chosen by {@link #a}.
 */
public final class s implements Runnable {
    /**
     * There is no range check, so any unexpected value ends in the Lottie branch and must come
     * with a view as target.
     */
    public final int a;
    public final Object b;

    public s(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        int kind = this.a;
        if (kind == 0) {
            QueryInterceptorStatement.b((QueryInterceptorStatement) this.b);
            return;
        }
        if (kind == 1) {
            // Kind 1 takes the context from the holder inside the task. When that context is null
            // the toast is skipped and nothing else happens.
            Context context = ((PdDiscountHolderBase) ((PdPromotionBaseHolder.HolderTask) this.b).holder).mContext;
            if (context != null) {
                PDUtils.showToastCenterNormal(context, context.getString(com.jd.lib.productdetail.core.R.string.JDPD_BZCZJZCBTGMQFHSPSYXD));
                return;
            }
            return;
        }
        if (kind == 2) {
            RotateTabAnim.runDirectRemove((RotateTabAnim) this.b);
            return;
        }
        if (kind == 3) {
            JDBaseFeedContainer.attachLifecycleOwner((JDBaseFeedContainer) this.b);
        } else if (kind == 4) {
            DevMenuModule.a((DevMenuModule) this.b);
        } else if (kind == 5) {
            ShareActivity.runPendingAction((ShareActivity) this.b);
        } else {
            int noValue = TNLottieView.NO_VALUE;
            TNLottieView view = (TNLottieView) this.b;
            // The playing flag is set before choosing between resume and play, so it ends up true
            // on both paths.
            view.setPlaying(true);
            // A view left paused by the pause task resumes where it stopped and clears paused.
            // Otherwise playAnimation is called.
            if (view.paused) {
                view.resumeAnimation();
                view.paused = false;
            } else {
                view.playAnimation();
            }
        }
    }
}
