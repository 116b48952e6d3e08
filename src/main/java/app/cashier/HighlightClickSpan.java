/*
 * A clickable text span that reports each click to the event tracker, then passes its highlight
 * info to the listener unless the last accepted click was at most one second earlier; it draws in
 * the paint's link color with no underline.
 */
package app.cashier;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixHighLightInfo;
import com.weltetia.app.mall.bundle.seltanix.listener.HighlightClickListener;
import com.weltetia.tracker.EventCollector;

public final class HighlightClickSpan extends ClickableSpan {
    public final HighlightClickListener listener;
    public final SeltaNixHighLightInfo info;
    public long lastClickTime = 0L;

    public HighlightClickSpan(HighlightClickListener l, SeltaNixHighLightInfo i) {
        listener = l;
        info = i;
    }

    @Override
    public void onClick(View view) {
        // Runs before the time check, so clicks that are dropped are still reported.
        EventCollector.onViewPreClickedStatic(view);
        long l = System.currentTimeMillis();
        // ignore repeated clicks within one second
        if (l - lastClickTime > 1000L) {
            lastClickTime = l;
            listener.onTextListener(info);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(paint.linkColor);
        paint.setUnderlineText(false);
    }
}
