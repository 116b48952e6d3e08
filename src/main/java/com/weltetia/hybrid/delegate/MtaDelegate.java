/*
 * Backs a page debug panel. Each instance, acting as a web view delegate, records the last page
 * its container finished. The static helpers tie panel views to boolean preferences, print those
 * values, and drive the page controller. All switch values live in one preferences file under the
 * KEY_ constants, so a bound switch, a toggle button and the dump all read and write the same
 * entries. An unset key reads as false everywhere.
 */
package com.weltetia.hybrid.delegate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.weltetia.common.web.util.WebUtils;

/**
 * Web view delegate of the page debug panel. It remembers the last page each container
 * finished, and its static members back the panel's switches (kept in the preferences file
 * {@value #PREFS}) and buttons.
 */
public class MtaDelegate extends WebViewDelegate {

    public static final String PREFS = "xwin_dev_switches";
    public static final String KEY_DONG_SETTINGS = "dongSettings";
    public static final String KEY_WEBVIEW_LOG = "webViewLog";
    public static final String KEY_FALLBACK_SINGLE_PROCESS = "fallbackSingleProcess";
    public static final String KEY_RENDER_AUTO_RECOVERY = "renderAutoRecovery";
    public static final String KEY_VELLE_VAN = "velleVan";

    /**
     * Volatile so that showConfigDump sees the latest URL on any thread. It starts empty, so a
     * dump taken before any page finishes prints an empty lastPage.
     */
    private volatile String lastFinishedUrl = "";

    @Override
    public void onPageFinished(IXWinView webView, String url) {
        // Pages that WebUtils.isBlankUrl reports as blank keep the previous URL in place.
        if (!WebUtils.isBlankUrl(url)) {
            lastFinishedUrl = url;
        }
    }

    /**
     * Each bind method only wires the view to its key. The controller goes unused and the return
     * value is always null.
     */
    public static Object bindDongSettingsSwitch(View view, XWinPageController controller) {
        bindSwitch(view, KEY_DONG_SETTINGS);
        return null;
    }

    public static Object bindWebViewLogSwitch(View view, XWinPageController controller) {
        bindSwitch(view, KEY_WEBVIEW_LOG);
        return null;
    }

    public static Object bindFallbackSingleProcessSwitch(View view, XWinPageController controller) {
        bindSwitch(view, KEY_FALLBACK_SINGLE_PROCESS);
        return null;
    }

    public static Object bindRenderAutoRecoverySwitch(View view, XWinPageController controller) {
        bindSwitch(view, KEY_RENDER_AUTO_RECOVERY);
        return null;
    }

    public static Object bindVelleVanSwitch(View view, XWinPageController controller) {
        bindSwitch(view, KEY_VELLE_VAN);
        return null;
    }

    /**
     * Toggle methods flip the stored value whether or not the switch view exists. The switch view
     * is only updated to match.
     */
    public static void toggleVelleVan(View switchView, View clicked) {
        toggle(switchView, clicked, KEY_VELLE_VAN);
    }

    public static void toggleFallbackSingleProcess(View switchView, View clicked) {
        toggle(switchView, clicked, KEY_FALLBACK_SINGLE_PROCESS);
    }

    public static void toggleWebViewLog(View switchView, View clicked) {
        toggle(switchView, clicked, KEY_WEBVIEW_LOG);
    }

    /**
     * Writes the switches and the last finished page of {@code delegate} into {@code target}.
     */
    public static void showConfigDump(MtaDelegate delegate, View target, View clicked) {
        if (!(target instanceof TextView)) {
            return;
        }
        SharedPreferences prefs = prefs(target.getContext());
        StringBuilder sb = new StringBuilder();
        // Prints one "key: value" line per switch in this fixed order; an unset key prints false,
        // e.g. "velleVan: false".
        for (String key : new String[]{KEY_DONG_SETTINGS, KEY_WEBVIEW_LOG, KEY_FALLBACK_SINGLE_PROCESS,
                KEY_RENDER_AUTO_RECOVERY, KEY_VELLE_VAN}) {
            sb.append(key).append(": ").append(prefs.getBoolean(key, false)).append('\n');
        }
        // A null delegate prints "lastPage: " with nothing after it.
        sb.append("lastPage: ").append(delegate == null ? "" : delegate.lastFinishedUrl);
        ((TextView) target).setText(sb.toString());
    }

    /**
     * Loads the http(s) URL typed into {@code view} in the page.
     */
    public static void loadAutoTestPage(View view, XWinPageController controller) {
        if (!(view instanceof TextView) || controller == null) {
            return;
        }
        String url = ((TextView) view).getText().toString().trim();
        // Text that is empty after trimming, or whose scheme WebUtils.isHttpOrHttps rejects, is
        // ignored without any feedback.
        if (!TextUtils.isEmpty(url) && WebUtils.isHttpOrHttps(android.net.Uri.parse(url).getScheme())) {
            controller.loadUrl(url);
        }
    }

    public static void onPageControllerClick(View view, XWinPageController controller) {
        if (controller != null) {
            controller.reload();
        }
    }

    /**
     * Views that are not CompoundButtons are skipped. The stored value is set before the listener
     * is attached, so this initial sync does not write back. apply() saves later, not on the
     * calling thread.
     */
    private static void bindSwitch(View view, final String key) {
        if (!(view instanceof CompoundButton)) {
            return;
        }
        CompoundButton button = (CompoundButton) view;
        final SharedPreferences prefs = prefs(view.getContext());
        button.setChecked(prefs.getBoolean(key, false));
        button.setOnCheckedChangeListener((b, checked) -> prefs.edit().putBoolean(key, checked).apply());
    }

    /**
     * The context comes from switchView, or from clicked when there is no switch view. With both
     * null nothing changes. For example, an unset key becomes true.
     */
    private static void toggle(View switchView, View clicked, String key) {
        View any = switchView != null ? switchView : clicked;
        if (any == null) {
            return;
        }
        SharedPreferences prefs = prefs(any.getContext());
        boolean on = !prefs.getBoolean(key, false);
        prefs.edit().putBoolean(key, on).apply();
        if (switchView instanceof CompoundButton) {
            ((CompoundButton) switchView).setChecked(on);
        }
    }

    /**
     * MODE_PRIVATE keeps the file readable by this app only.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
