package app.navigation;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import app.mainframe.MainFrameHelper;
import com.weltetia.app.mall.navigationbar.JDNavigationFragment;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.unification.customtheme.UnCustomThemeHelper;
import com.weltetia.common.unification.customtheme.entity.NavigationInfo;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bottom bar's runtime: its buttons (kept in NavigationBase), the selected tab and the jumps
 * between tabs. The main frame clears the instance and the per-tab cache when it starts.
 */
public final class AppRuntimeManager {
    public static volatile AppRuntimeManager instance;

    /** Per-tab state by navigation id, dropped when the main frame is created again. */
    public static final Map<Integer, Object> cache = new ConcurrentHashMap<>();

    /** Runtime of each tab by navigation id, made on first use. */
    private final Map<Integer, AppRuntime> runtimes = new ConcurrentHashMap<>();

    /** Set once the bar's buttons exist and the home report switch is on. */
    public static volatile boolean homeReportEnabled;

    public static AppRuntimeManager getInstance() {
        AppRuntimeManager manager = instance;
        if (manager == null) {
            synchronized (AppRuntimeManager.class) {
                manager = instance;
                if (manager == null) {
                    manager = new AppRuntimeManager();
                    instance = manager;
                }
            }
        }
        return manager;
    }

    /** The index is not saved when it names no button of the bar (nothing to restore). */
    public static boolean shouldSkipSaveIndex() {
        NavigationBase base = NavigationBase.getInstance();
        return base.buttons == null || base.mCurrentIndex < 0 || base.mCurrentIndex >= base.buttons.size();
    }

    /** Selects the tab whose navigation id is tabIndex, when the bar shows it. */
    public static void jumpToTab(int tabIndex, NavigationInfo navigationInfo, boolean fromRemote) {
        int position = getInstance().positionOf(tabIndex);
        if (position < 0) {
            return;
        }
        getInstance().setCurrentTab(position);
        JDNavigationFragment fragment = MainFrameHelper.instance.getNavigationFragment();
        if (fragment != null) {
            fragment.selectTab(position);
        }
    }

    /** After a sign-in from the personal tab (id 4), that tab is shown again. */
    public static void refreshAfterLogin() {
        jumpToTab(4, null, false);
    }

    /** After a sign-in asked for by a tab, that tab is opened. */
    public static void openTabAfterLogin(AppRuntimeManager manager, BaseActivity activity, int tabIndex,
            NavigationInfo navigationInfo, boolean isRemote) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        jumpToTab(tabIndex, navigationInfo, isRemote);
    }

    /** The runtime of the tab with this navigation id. */
    public AppRuntime getAppRuntime(int navigationId) {
        AppRuntime runtime = runtimes.get(navigationId);
        if (runtime == null) {
            runtimes.putIfAbsent(navigationId, new AppRuntime(navigationId));
            runtime = runtimes.get(navigationId);
        }
        return runtime;
    }

    /** The button with this navigation id, or null when the bar has none. */
    public NavigationButton getButton(int navigationId) {
        int position = positionOf(navigationId);
        return position < 0 ? null : NavigationBase.getInstance().buttons.get(position);
    }

    public void setCurrentTab(int index) {
        NavigationBase.getInstance().mCurrentIndex = index;
    }

    /** A saved page is offered again only once the bar has its buttons. */
    public boolean isRecoverAllowed() {
        List<NavigationButton> buttons = NavigationBase.getInstance().buttons;
        return buttons != null && !buttons.isEmpty();
    }

    /**
     * Builds the buttons in the skin's tab order (comma-separated navigation ids), each with its
     * skin entry ("0_" plus function id) and labelled with its function id; ids that are not
     * numbers are skipped. The list also becomes NavigationBase's buttons.
     */
    public List<NavigationButton> createButtons(Activity activity, LinearLayout container, boolean isHomeTab, String source) {
        List<NavigationButton> buttons = new ArrayList<>();
        if (activity == null) {
            return buttons;
        }
        String order = UnCustomThemeHelper.getInstance().getNavigationIds();
        Map<String, NavigationInfo> infos = UnCustomThemeHelper.getInstance().getAllNavigationInfos();
        if (!TextUtils.isEmpty(order)) {
            for (String part : order.split(",")) {
                int id;
                try {
                    id = Integer.parseInt(part.trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                String functionId = NavigationBase.getInstance().getFunctionIdByNavigationId(id);
                buttons.add(new NavigationButton(activity, id, functionId, infos.get("0_" + functionId)));
            }
        }
        NavigationBase.getInstance().buttons = buttons;
        return buttons;
    }

    private int positionOf(int navigationId) {
        List<NavigationButton> buttons = NavigationBase.getInstance().buttons;
        if (buttons == null) {
            return -1;
        }
        for (int i = 0; i < buttons.size(); i++) {
            NavigationButton button = buttons.get(i);
            if (button != null && button.getNavigationId() == navigationId) {
                return i;
            }
        }
        return -1;
    }
}
