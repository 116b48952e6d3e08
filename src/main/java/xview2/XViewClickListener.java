/*
 * Click listener bound to one view and ClickEvent inside a HotAreaLayout. On a click it passes the
 * stored view, not the clicked one, and the event to the layout's listener.
 */
package xview2;

import android.view.View;

import com.weltetia.common.XView2.entity.ClickEvent;
import com.weltetia.common.XView2.view.CouponClickListener;
import com.weltetia.common.XView2.view.HotAreaLayout;

public final class XViewClickListener implements View.OnClickListener {
    public final HotAreaLayout holder;
    public final View view;
    public final ClickEvent clickEvent;

    public XViewClickListener(HotAreaLayout holder, View view, ClickEvent clickEvent) {
        this.holder = holder;
        this.view = view;
        this.clickEvent = clickEvent;
    }

    @Override
    public final void onClick(final View v) {
        // The listener is read at click time, so one set or cleared after binding still applies.
        // While it is null, clicks do nothing.
        CouponClickListener listener = holder.mClickListener;
        if (listener != null)
            listener.onClick(this.view, this.clickEvent);
    }
}
