package app.cashier.title;

import android.view.animation.Animation;

/** Dims the pop page's blank area as its fade-in starts; onDetachWindow makes it transparent again. */
public final class FadeAnimationListener implements Animation.AnimationListener {
    public final CashierPopController controller;

    public FadeAnimationListener(CashierPopController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (controller.blankView != null) {
            controller.blankView.setBackgroundColor(0x99000000);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
