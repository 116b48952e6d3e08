/*
 * Runs the tap on the ClickableSpan under the finger and passes every other touch back to the
 * TextView. onTouchEvent maps the touch point into the text layout, finds the character offset
 * there and asks the spannable for ClickableSpans at that offset. initialize makes the view
 * non-focusable.
 */
package com.jd.lib.productdetail.core.views;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Runs the ClickableSpan under a tap; any other touch goes on to the view, so a text view with
 * clickable parts stays clickable and scrolls no text.
 */
public class ClickableMovementMethod extends BaseMovementMethod {

    private static ClickableMovementMethod sInstance;

    /**
     * One shared instance, created on the first call.
     */
    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Moves the touch point into layout space by removing the padding and adding the
            // scroll; a tap at x 40 with 10px of left padding and no scroll is x 30 in the layout.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length > 0) {
                // DOWN over a link returns true so the view receives the UP, but only the UP fires
                // the first span found.
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                return true;
            }
        }
        // False leaves the event to the TextView's own handling, so the view stays clickable
        // outside the links.
        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        widget.setFocusable(false);
    }
}
