package app.navigation;

import com.weltetia.jdsdk.JdSdk;

/** The runtime of one bottom-bar tab: its navigation id and its icon view, made on first use. */
public final class AppRuntime {
    public final int navigationId;
    private NaviIconView naviIconView;

    public AppRuntime(int navigationId) {
        this.navigationId = navigationId;
    }

    public synchronized NaviIconView getNaviIconView() {
        if (naviIconView == null) {
            naviIconView = new NaviIconView(JdSdk.getInstance().getApplicationContext());
        }
        return naviIconView;
    }
}
