package webnavi;

import com.weltetia.common.web.uilistener.WebViewNaviListener;
import com.weltetia.common.widget.CommonNavigator;

/**
 * Binds a navigation bar to the web page's navigation listener.
 */
public class WebNaviBinder {

    public WebViewNaviListener naviListener;

    public WebNaviBinder(WebViewNaviListener naviListener) {
        this.naviListener = naviListener;
    }

    /**
     * The navigation bar's click listener of a binder; the taps reach the binder's listener.
     */
    public static final class NaviCallback implements CommonNavigator.OnNaviClickListener {
        public final WebNaviBinder host;

        public NaviCallback(WebNaviBinder host) {
            this.host = host;
        }
    }
}
