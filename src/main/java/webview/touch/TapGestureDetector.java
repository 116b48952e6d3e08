/*
 * Keeps the last press position in downX and downY between events so the release can be compared
 * against it.
 */
package webview.touch;

import android.view.MotionEvent;

import com.weltetia.hybrid.ui.JDWebView;

public final class TapGestureDetector implements JDWebView.InterceptTouchEventListener {
    public float downX;
    public float downY;

    // Reports a tap when the finger is lifted within 10px of where it went down
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = ev.getX();
            this.downY = ev.getY();
            return false;
        } else if (action == MotionEvent.ACTION_UP) {
            float dx = Math.abs(ev.getX() - this.downX);
            float dy = Math.abs(ev.getY() - this.downY);
            // Each axis is checked separately and strictly. A lift at (5, 12) after a press at (0,
            // 0) gives dx 5 and dy 12, so it is not a tap.
            return dx < 10.0F && dy < 10.0F;
        } else {
            // MOVE, CANCEL and all other actions never intercept.
            return false;
        }
    }
}
