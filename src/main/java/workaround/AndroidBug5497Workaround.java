package workaround;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.libs.xwin.interfaces.IWebView;

/**
 * Android issue 5497: in a full-screen window the soft keyboard does not resize the content, so
 * the focused field of a page can sit under the keyboard. While enabled, each layout pass fits the
 * web view to the part of the window the keyboard leaves visible, and back to full height when the
 * keyboard goes.
 */
public final class AndroidBug5497Workaround {

    public volatile boolean enabled = true;
    public XWinPageController controller;
    public View contentView;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public Handler handler = new Handler(Looper.getMainLooper());
    private int usableHeightPrevious;

    public AndroidBug5497Workaround(XWinPageController controller, IWebView webView) {
        this.controller = controller;
        this.contentView = webView != null ? webView.getView() : null;
        if (contentView == null) {
            return;
        }
        layoutListener = () -> {
            Handler current = handler;
            if (current != null) {
                current.post(this::fitToVisibleFrame);
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void fitToVisibleFrame() {
        View view = contentView;
        if (!enabled || view == null || view.getLayoutParams() == null) {
            return;
        }
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        int fullHeight = view.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeightNow;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A difference of more than a quarter of the window is taken as the keyboard showing.
        params.height = keyboardHeight > fullHeight / 4
                ? usableHeightNow - view.getTop()
                : ViewGroup.LayoutParams.MATCH_PARENT;
        view.requestLayout();
    }
}
