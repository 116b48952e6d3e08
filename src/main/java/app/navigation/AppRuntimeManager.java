package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import app.mainframe.MainFrameHelper;
import com.jd.jdlite.R;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.navigationbar.BottomCropImage;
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

    /**
     * The tab a tap on the button at position index opens: that button's navigation id, read from
     * the bar's current buttons; -1 when the bar has no button there.
     */
    public int getTabTarget(int index, NavigationInfo navigationInfo) {
        List<NavigationButton> buttons = NavigationBase.getInstance().buttons;
        if (buttons == null || index < 0 || index >= buttons.size() || buttons.get(index) == null) {
            return -1;
        }
        return buttons.get(index).getNavigationId();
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
        for (int id : navigationIds(order)) {
            String functionId = NavigationBase.getInstance().getFunctionIdByNavigationId(id);
            buttons.add(new NavigationButton(activity, id, functionId, infos.get("0_" + functionId)));
        }
        NavigationBase.getInstance().buttons = buttons;
        return buttons;
    }

    /** The navigation ids of a comma-separated tab order, in order; parts that are not numbers are skipped. */
    private static List<Integer> navigationIds(String order) {
        List<Integer> ids = new ArrayList<>();
        if (TextUtils.isEmpty(order)) {
            return ids;
        }
        for (String part : order.split(",")) {
            try {
                ids.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // not a navigation id
            }
        }
        return ids;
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

    /** The default tab order: navigation ids 0 (home) to 4 (personal). */
    private static final String DEFAULT_ORDER = "0,1,2,3,4";

    /** The default bar is used while no skin gives a tab order. */
    public static boolean useDefaultNavigation() {
        return TextUtils.isEmpty(UnCustomThemeHelper.getInstance().getNavigationIds());
    }

    /** The tab order configured for a version module (comma-separated navigation ids), "" when none. */
    public static String getNavigationOrder(String versionModule) {
        return JDMobileConfig.getInstance().getConfig("navigation", "order", versionModule, "");
    }

    /** An order is usable when it names five tabs, each a navigation id from 0 to 4, none twice. */
    public static boolean checkNavigationOrder(String order) {
        if (TextUtils.isEmpty(order)) {
            return false;
        }
        String[] parts = order.split(",");
        boolean[] seen = new boolean[5];
        if (parts.length != seen.length) {
            return false;
        }
        for (String part : parts) {
            int id;
            try {
                id = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                return false;
            }
            if (id < 0 || id >= seen.length || seen[id]) {
                return false;
            }
            seen[id] = true;
        }
        return true;
    }

    /** The new bar style is switched on by remote config. */
    public static boolean isNewStyle() {
        return "1".equals(JDMobileConfig.getInstance().getConfig("navigation", "style", "isNewStyle", "0"));
    }

    public ArrayList<NavigationButton> createDefaultButtons(Context context) {
        return createOrderedButtons(context, DEFAULT_ORDER, "0");
    }

    /** Mode "1" shows the skin's own tab order. */
    public ArrayList<NavigationButton> createModeButtons(Context context) {
        return createOrderedButtons(context, UnCustomThemeHelper.getInstance().getNavigationIds(), "1");
    }

    public ArrayList<NavigationButton> createFallbackButtons(Context context) {
        return createDefaultButtons(context);
    }

    /**
     * One button per navigation id of the order, labelled with the default label of that id (ids
     * without one are skipped), with the light skin's entry for its function id.
     */
    public ArrayList<NavigationButton> createOrderedButtons(Context context, String order, String mode) {
        ArrayList<NavigationButton> buttons = new ArrayList<>();
        if (context == null || TextUtils.isEmpty(order)) {
            return buttons;
        }
        String[] labels = context.getResources().getStringArray(R.array.navigation_default_labels);
        Map<String, NavigationInfo> infos = UnCustomThemeHelper.getInstance().getAllNavigationInfos();
        for (int id : navigationIds(order)) {
            if (id < 0 || id >= labels.length) {
                continue;
            }
            String functionId = NavigationBase.getInstance().getFunctionIdByNavigationId(id);
            buttons.add(new NavigationButton(context, id, labels[id], infos.get("0_" + functionId)));
        }
        return buttons;
    }

    /** The default bar background, picked by BackgroundRefreshTask. */
    public void applyDefaultBackground(BottomCropImage image, Context context) {
        new BackgroundRefreshTask(this, image, context).run();
    }

    public void applyModeBackground(BottomCropImage image, Context context) {
        applyDefaultBackground(image, context);
    }

    public void applyOrderedBackground(BottomCropImage image, Context context) {
        applyDefaultBackground(image, context);
    }
}
