/*
 * Runs the popup form of the cashier pay page. initView finds the root, top bar, close button and
 * blank backdrop in the window and wires click handlers to the last two. onAttachWindow fades the
 * backdrop in, and onDetachWindow and onDestroy undo that state. The attached flag is shared by
 * the two window callbacks, so each does its work once per attach cycle. initView has to run
 * first, or there is no backdrop to animate.
 */
package app.cashier.title;

import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.aac.IWindow;
import com.jd.lib.cashier.sdk.pay.aac.impl.interfaces.ICashierPayTitle;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.jd.xview.view.ViewClickHandler;
import com.weltetia.common.feedContainer.ClickHandler;

public final class CashierPopController implements ICashierPayTitle, IWindow {

    public final CashierPayActivity activity;
    public LinearLayout topLayout;
    public ImageView closeButton;
    public View blankView;
    public View rootView;
    public boolean attached;
    /**
     * One animation instance is reused across attach cycles, so detaching must cancel it and drop
     * its listener before the next attach starts it again.
     */
    public final AlphaAnimation fadeAnimation = new AlphaAnimation(0.0F, 1.0F);

    public CashierPopController(CashierPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAttachWindow() {
        if (attached) return;
        if (blankView != null) {
            fadeAnimation.setDuration(200L);
            fadeAnimation.setAnimationListener(new FadeAnimationListener(this));
            blankView.startAnimation(fadeAnimation);
        }
        // Set even when blankView is missing, so the attach still counts as done and a repeat call
        // does nothing until onDetachWindow clears the flag.
        attached = true;
    }

    @Override
    public final void onDestroy() {
        if (topLayout != null) topLayout = null;
        if (closeButton != null) closeButton = null;
        if (blankView != null) blankView = null;
    }

    @Override
    public final void onDetachWindow() {
        if (attached) {
            if (blankView != null && rootView != null) {
                fadeAnimation.cancel();
                fadeAnimation.setAnimationListener(null);
                // Colour int 0 is fully transparent, so both views lose any background left over
                // from the popup.
                rootView.setBackgroundColor(0);
                blankView.setBackgroundColor(0);
            }
            attached = false;
        }
    }

    @Override
    public final void initView(Window win) {
        rootView = win.findViewById(R.id.lib_cashier_pop_page_fragment_root);
        topLayout = win.findViewById(R.id.lib_cashier_pop_page_top_layout_root);
        closeButton = win.findViewById(R.id.lib_cashier_pop_page_fragment_close);
        blankView = win.findViewById(R.id.lib_cashier_pay_blank);

        if (closeButton != null) closeButton.setOnClickListener(new ViewClickHandler(this, 2));
        if (blankView != null) blankView.setOnClickListener(new ClickHandler(this, 3));
    }
}
