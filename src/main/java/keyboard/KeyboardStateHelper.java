package keyboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.libs.xwin.interfaces.IWebView;

/**
 * Keeps a page's web view sized to the space the soft keyboard leaves. When the keyboard hides, the measured height
 * of the web view is passed to updateHeight.
 */
public final class KeyboardStateHelper {
    public final Activity activity;
    public final IWebView webView;
    public final String tag;

    public KeyboardStateHelper(Activity activity, IWebView webView, String tag) {
        this.activity = activity;
        this.webView = webView;
        this.tag = tag;
    }

    /** Sets the web view's layout height in pixels. */
    public void updateHeight(int height) {
        View view = webView.getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.requestLayout();
        }
    }
}
