/*
 * Styles a title bar on a completion screen using two inputs: title data delivered through the
 * Observer callback, and the scroll position. onChanged stores guide-bar settings such as style,
 * closeType, the skin flag and navItemStyle colors in fields. It then shows or hides the bar and
 * sends two exposure reports. onScroll and onThemeChange later read those fields. onScroll moves
 * between three states kept in scrollState and reapplies colors only when it enters a state.
 * Skin-style guide bars take colors from navItemStyle in states 1 and 2 and from fixed resources
 * otherwise. Other bars switch between two RecommendLoadState title styles. Many methods do
 * nothing while rootView is null.
 */
package app.nortenor.title;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.room.g;
import androidx.room.h;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.json.ActivityUtil;
import app.json.JsonUtil;
import app.json.ThemeTitleUtil;

import cashier.report.EventReporter;
import nortenor.NorteNorViewModel;
import app.aura.config.CashierMtaReporter;
import state.RecommendLoadState;

import com.weltetia.app.mall.bundle.nortenor.R;
import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteTitleData;
import com.weltetia.app.mall.bundle.nortenor.entity.NorteNorSkinConfig;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteCommonData;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteGuideBarData;
import com.weltetia.app.mall.bundle.nortenor.protocol.manager.NorteNorImplManager;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.IThemeTitle;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.ITitleThemeChangeEvent;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.ITitleThemeChangeListener;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.app.mall.bundle.nortenor.widget.CashierUserContentTitleCenterView;
import com.weltetia.app.mall.bundle.nortenor.widget.CashierUserContentTitleLeftView;
import com.weltetia.app.mall.bundle.nortenor.widget.CashierUserContentTitleRightView;
import com.weltetia.sdk.jdcrashreport.CrashReportCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * The constructor sets nothing, so the caller must assign the public fields (rootView, activity,
 * the title views, titleBar) before scroll, data or theme callbacks arrive.
 */
public final class TitleBarController implements ITitleThemeChangeListener, Observer {
    public ITitleThemeChangeEvent themeChangeEvent;
    public CashierUserContentCompleteActivity activity;
    public View headerView;
    public CashierUserContentTitleLeftView leftTitleView;
    public CashierUserContentTitleRightView rightTitleView;
    public CashierUserContentTitleCenterView centerTitleView;
    public RecyclerView recyclerView;
    public RelativeLayout titleBar;

    public View rootView;
    /**
     * Set from showTitleBarVisible on every onChanged call; updateTitleType treats true as a
     * reason to use the skin title type.
     */
    public boolean titleBarVisible;
    /**
     * Replaced only when incoming data carries a guide bar, so an update without one keeps the
     * previous settings and colors.
     */
    public CashierUserContentCompleteGuideBarData guideBarData;
    public String closeType;
    /**
     * Overwritten only by a non-empty guide-bar style; the value "2" makes onChanged hide the back
     * image instead of showing the back button.
     */
    public String style;
    public String homePageUrl;
    public String documentTitle;

    /**
     * Read only by updateTitleType, where a negative value (so -scrollOffset > 0) selects the skin
     * title type.
     */
    public int scrollOffset;

    /**
     * True only when the guide bar's changeSkinFlag equals "1".
     */
    public boolean skinChanged;

    /**
     * Holds 1, 2 or 3 once onScroll has run. It starts at 0, so the first onScroll call always
     * counts as entering a state, and the skin color methods treat 0 like state 3.
     */
    public int scrollState;



    public TitleBarController() {}

    /**
     * Fades the bar background to alpha 0 and makes the center view invisible, then picks one of
     * two posted tasks. With navItemStyle present, isStatusBarDark decides; without it, deep dark
     * mode decides.
     */
    public void hideTitleBar(){
        if (rootView!=null) {
            IThemeTitle iThemeTitle = NorteNorImplManager.getThemeTitle();
            if (activity != null)
            {
                // The status bar style is reapplied first, so it follows the current root view
                // whether the bar is being hidden or shown.
                iThemeTitle.setStatusBarColorStyle(rootView, activity);
            }
            IThemeTitle alphaThemeTitle = NorteNorImplManager.getThemeTitle();
            if (alphaThemeTitle != null)
            {
                alphaThemeTitle.setTitleBgImageViewAlpha(rootView, 0);
            }
            View centerView = ThemeTitleUtil.getCenterView(rootView);
            if (centerView!=null) {
                centerView.setVisibility(View.INVISIBLE);
            }
            if (guideBarData != null && guideBarData.navItemStyle != null)
            {
                if (guideBarData.navItemStyle.isStatusBarDark)
                {
                    if (titleBar != null)
                    {
                        // post queues the task on the title bar's UI message queue, so it runs
                        // after the current call finishes rather than inside it.
                        titleBar.post(new h(activity, 4));
                    }
                }
                else if (titleBar != null)
                {
                    titleBar.post(new g(activity, 3));
                }
            }
            else if (CrashReportCallbacks.isDeepDarkMode())
            {
                if (titleBar != null)
                {
                    titleBar.post(new g(activity, 3));
                }
            }
            else if (titleBar != null)
            {
                titleBar.post(new h(activity, 4));
            }
        }

    }

    /**
     * Mirrors hideTitleBar with background alpha 1 and a visible center view, but here only
     * isLightStyle chooses the posted task. Light style gets the same task that hideTitleBar posts
     * in deep dark mode.
     */
    public void showTitleBar(){
        if (rootView!=null) {
            IThemeTitle iThemeTitle = NorteNorImplManager.getThemeTitle();
            if (activity != null)
            {
                iThemeTitle.setStatusBarColorStyle(rootView, activity);
            }
            IThemeTitle alphaThemeTitle = NorteNorImplManager.getThemeTitle();
            if (alphaThemeTitle != null)
            {
                alphaThemeTitle.setTitleBgImageViewAlpha(rootView, 1);
            }
            View centerView= ThemeTitleUtil.getCenterView(rootView);
            if (centerView!=null) {
                centerView.setVisibility(View.VISIBLE);
            }

            if (ThemeTitleUtil.isLightStyle(rootView))
            {
                if (titleBar != null)
                {
                    titleBar.post(new g(activity, 3));
                }
            }
            else if (titleBar != null)
            {
                titleBar.post(new h(activity, 4));
            }
        }
    }


    // State 1: title hidden (up to half the distance), 2: fading in, 3: fully shown.
    public void onScroll(int scrollDistance, int totalDistance) {
        // The first half of totalDistance keeps the bar hidden. Example with totalDistance 300:
        // the cutoff is 150, so scrollDistance 100 gives state 1, 200 gives state 2 at alpha 0.67,
        // and 350 gives state 3.
        int defaultOffset = totalDistance >> 1;
        if (scrollDistance <= defaultOffset) {
            // Colors and visibility are recomputed only when entering state 1, not on every scroll
            // event inside it.
            if (1 != scrollState) {
                // scrollState is set before the color methods run because updateSkinButtons and
                // updateSkinCenterTitleColor read it to choose navItemStyle colors.
                scrollState = 1;
                // updateBackPageText already applies a title type, so the setTitleType call below
                // runs after it and its choice is the one that stays.
                updateBackPageText();
                if ((guideBarData != null) && guideBarData.isSkinStyle()) {
                    updateSkinButtons();
                    updateSkinCenterTitleColor();
                } else {
                    // In state 1 light style is not consulted: skinChanged or deep dark mode alone
                    // selects the skin type.
                    setTitleType((skinChanged || CrashReportCallbacks.isDeepDarkMode())
                            ? RecommendLoadState.TitleStyle.USER_CONTENT_SKIN_TYPE : RecommendLoadState.TitleStyle.USER_CONTENT_NORMAL_TYPE);

                    updateCenterTitleColor();
                }
                hideTitleBar();
            }
            scrollState = 1;
        } else if (scrollDistance > defaultOffset && scrollDistance <= totalDistance) {
            // The status bar style is refreshed once on entering the fade band, while the alpha
            // below is updated on every call inside it.
            if (2 != scrollState) {
                if ((rootView != null) && (activity != null)) {
                    NorteNorImplManager.getThemeTitle().setStatusBarColorStyle(rootView, activity);
                }
            }
            // In this band the ratio lies above 0.5 and at most 1, because scrollDistance is
            // greater than half of totalDistance. The divisor is therefore at least 1 whenever
            // this line runs.
            float alpha = (float) scrollDistance / (float) totalDistance;
            IThemeTitle iThemeTitle = NorteNorImplManager.getThemeTitle();
            if (rootView != null && iThemeTitle != null) {
                iThemeTitle.setTitleBgImageViewAlpha(rootView, alpha * 1);
            }
            if (rootView != null) {
                View centerView = ThemeTitleUtil.getCenterView(rootView);
                if (centerView != null) {
                    centerView.setAlpha(alpha);
                    centerView.setVisibility(View.VISIBLE);
                }
            }
            scrollState = 2;
        } else if (scrollDistance > totalDistance) {
            // A fast fling can jump here straight from state 1, so all styling is redone on entry
            // instead of relying on state 2 having run.
            if (3 != scrollState) {
                // Set before the color updates, so the skin methods pick the fixed resource colors
                // rather than navItemStyle colors.
                scrollState = 3;
                if ((guideBarData != null) && guideBarData.isSkinStyle()) {
                    updateSkinButtons();
                    updateSkinCenterTitleColor();
                } else {
                    updateTitleType();
                    updateCenterTitleColor();
                }
                if (rootView != null) {
                    View centerView = ThemeTitleUtil.getCenterView(rootView);
                    if (centerView != null) {
                        // Clears any partial alpha left by the fade band before the bar is shown.
                        centerView.setAlpha(1.0f);
                    }
                }
                showTitleBar();
            }
            scrollState = 3;
        }
    }


    /**
     * Applies one style to both sides: the right view's background and back-text color, and the
     * left view's back image. A null view is skipped.
     */
    public void setTitleType(RecommendLoadState.TitleStyle recommendLoadState) {
        if (rightTitleView != null) {
            rightTitleView.setBg(recommendLoadState);
            rightTitleView.setBackTextColor(recommendLoadState);
        }
        if (leftTitleView != null) {
            leftTitleView.setBackImg(recommendLoadState);
        }
    }

    public void loadCenterImage() {
        String url = "";
        String error = "";
        if (rootView != null) {
            View headerView = ThemeTitleUtil.getCenterView(rootView);
            if (headerView != null) {
                if ((headerView.findViewById(R.id.lib_cashier_finish_center_img)) instanceof ImageView) {
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(error)) {
                        if (ThemeTitleUtil.isLightStyle(rootView) || CrashReportCallbacks.isDeepDarkMode()) {
                            url = error;
                        }
                        ActivityUtil.loadImage((ImageView) headerView.findViewById(R.id.lib_cashier_finish_center_img));
                    }
                }
            }
        }
    }

    /**
     * The center title text is white under light style and #1A1A1A otherwise. Nothing changes
     * unless the center view holds a TextView with that id.
     */
    public void updateCenterTitleColor() {
        String color;
        if (rootView != null) {
            View centerView = ThemeTitleUtil.getCenterView(rootView);
            View centerText = null;
            if (centerView != null) {
                centerText = centerView.findViewById(R.id.lib_cashier_finish_center_title);
            }
            if (centerText instanceof TextView) {
                color = "#1A1A1A";
                if (ThemeTitleUtil.isLightStyle(rootView)) {
                    color = "#FFFFFF";
                }
                ((TextView) centerText).setTextColor(Color.parseColor(color));
            }
        }
    }


    /**
     * activity must be set first, since it is dereferenced without a check. A non-empty
     * homePageTip replaces the default string resource, and then the right-side colors are
     * refreshed for the current bar type.
     */
    public void updateBackPageText() {
        String backPageText = activity.getResources().getString(R.string.JDCF_complete);
        if ((guideBarData != null) && !TextUtils.isEmpty(guideBarData.homePageTip)) {
            backPageText = guideBarData.homePageTip;
        }
        if (rightTitleView != null) {
            rightTitleView.setBackPageText(backPageText);
        }
        if ((guideBarData != null) && guideBarData.isSkinStyle()) {
            updateSkinButtons();
        } else {
            updateTitleType();
        }
    }


    /**
     * The skin type needs light style together with at least one of these: visible bar, negative
     * scrollOffset, skinChanged, or deep dark mode. For example, light style with none of the
     * others gives the normal type.
     */
    public void updateTitleType() {
        if (rootView == null) {
            return;
        }
        setTitleType(ThemeTitleUtil.isLightStyle(rootView)
                && (titleBarVisible || -scrollOffset > 0 || skinChanged || CrashReportCallbacks.isDeepDarkMode())
                ? RecommendLoadState.TitleStyle.USER_CONTENT_SKIN_TYPE : RecommendLoadState.TitleStyle.USER_CONTENT_NORMAL_TYPE);
    }


    /**
     * guideBarData must be non-null, because it is dereferenced without a check; every caller here
     * first checks isSkinStyle on a non-null guideBarData. A null navItemStyle leaves both buttons
     * untouched.
     */
    public void updateSkinButtons() {
        if (rightTitleView != null) {
            if (guideBarData.navItemStyle != null) {
                // While the bar is hidden or fading, colors come from the server-provided
                // navItemStyle. Otherwise they come from resources keyed on light style.
                if ((scrollState == 1 || scrollState == 2)) {
                    rightTitleView.setPlusBackTextColor(guideBarData.navItemStyle.textColorValue);
                    rightTitleView.setPlusBackBgColor(guideBarData.navItemStyle.homePageBtnBGColorValue);
                } else {
                    int color_text = activity.getResources().getColor(R.color.c_1a1a1a);
                    if (ThemeTitleUtil.isLightStyle(rootView)) {
                        color_text = activity.getResources().getColor(R.color.c_ffffff);
                    }

                    // The button background follows light style in the same way as the text color,
                    // using the alternate resource color under light style.
                    int color = activity.getResources().getColor(R.color.c_0F000000);
                    if (ThemeTitleUtil.isLightStyle(rootView)) {
                        color = activity.getResources().getColor(R.color.c_33FFFFFF);
                    }
                    rightTitleView.setPlusBackTextColor(color_text);
                    rightTitleView.setPlusBackBgColor(color);
                }
            }
        }
        // The left back button uses the same state split, but takes a single color for its
        // background.
        if (leftTitleView != null) {
            if (guideBarData.navItemStyle != null) {
                if ((scrollState == 1 || scrollState == 2)) {
                    leftTitleView.setPlusBackBtnBg(guideBarData.navItemStyle.backBtnColorValue);
                } else {
                    int color_text = activity.getResources().getColor(R.color.c_1a1a1a);
                    if (ThemeTitleUtil.isLightStyle(rootView)) {
                        color_text = activity.getResources().getColor(R.color.c_ffffff);
                    }
                    leftTitleView.setPlusBackBtnBg(color_text);
                }
            }
        }
    }


    /**
     * Uses the same state rule as updateSkinButtons for the center title text. It also requires a
     * non-null guideBarData, and does nothing when navItemStyle is null.
     */
    public void updateSkinCenterTitleColor() {
        if (rootView != null) {
            View centerView = ThemeTitleUtil.getCenterView(rootView);
            if (centerView != null) {
                View centerText = centerView.findViewById(R.id.lib_cashier_finish_center_title);
                if (centerText instanceof TextView) {
                    NorteNorSkinConfig navItemStyle = guideBarData.navItemStyle;
                    if (navItemStyle != null) {
                        if ((scrollState == 1 || scrollState == 2)) {
                            ((TextView) centerText).setTextColor(navItemStyle.textColorValue);
                        } else {
                            int color = activity.getResources().getColor(R.color.c_1a1a1a);
                            if (ThemeTitleUtil.isLightStyle(rootView)) {
                                color = activity.getResources().getColor(R.color.c_ffffff);
                            }
                            ((TextView) centerText).setTextColor(color);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onChanged(Object o) {
        // The LiveData payload is cast directly, so it must be a
        // CashierUserContentCompleteTitleData or null; null is ignored.
        CashierUserContentCompleteTitleData data = (CashierUserContentCompleteTitleData) o;
        if (data != null) {
            // The assignment stores the visibility flag and chooses the branch in one step.
            if (titleBarVisible = data.showTitleBarVisible) {
                if (rootView != null) {
                    IThemeTitle iThemeTitle = NorteNorImplManager.getThemeTitle();
                    if (iThemeTitle != null) {
                        iThemeTitle.notifyChange(rootView);
                    }
                    if ((guideBarData != null) && guideBarData.isSkinStyle()) {
                        updateSkinButtons();
                        updateSkinCenterTitleColor();
                    } else {
                        // Unlike updateTitleType, this branch picks the title type from light
                        // style alone.
                        setTitleType(ThemeTitleUtil.isLightStyle(rootView) ? RecommendLoadState.TitleStyle.USER_CONTENT_SKIN_TYPE : RecommendLoadState.TitleStyle.USER_CONTENT_NORMAL_TYPE);
                        updateCenterTitleColor();
                    }
                    loadCenterImage();
                }
                showTitleBar();
            } else {
                if (data.guideBar != null) {
                    // Round-tripping through JSON converts whatever type guideBar has into
                    // CashierUserContentCompleteGuideBarData.
                    guideBarData = JsonUtil.fromJson(JsonUtil.toJson(data.guideBar), CashierUserContentCompleteGuideBarData.class);
                }
                if (guideBarData != null) {
                    if (guideBarData.navItemStyle != null) {
                        // Fills the int color fields, such as textColorValue, that the skin color
                        // methods read, so it must run before them.
                        guideBarData.navItemStyle.parseColorToIntValue();
                    }
                    if (!TextUtils.isEmpty(guideBarData.style)) {
                        style = guideBarData.style;
                    }
                    if (!TextUtils.isEmpty(guideBarData.closeType)) {
                        closeType = guideBarData.closeType;
                    }
                    // Unlike style and closeType, homePageUrl is overwritten even when the new
                    // value is empty or null.
                    homePageUrl = guideBarData.homePageUrl;
                    skinChanged = TextUtils.equals("1", guideBarData.changeSkinFlag);
                }
                documentTitle = data.documentTitle;
                // Sets the default text first; updateBackPageText below replaces it with
                // homePageTip when that tip is present, and then refreshes the colors.
                String integralTip = (activity != null) ? activity.getResources().getString(R.string.JDCF_complete) : "";
                if (rightTitleView != null) {
                    rightTitleView.setBackPageText(integralTip);
                }

                updateBackPageText();

                if (rootView != null) {
                    View centerView = ThemeTitleUtil.getCenterView(rootView);
                    if (centerView != null) {
                        if (centerView.findViewById(R.id.lib_cashier_finish_center_title) instanceof TextView) {
                            // A missing title becomes an empty string, so setText clears any
                            // earlier title.
                            documentTitle = TextUtils.isEmpty(documentTitle) ? "" : documentTitle;
                            ((TextView) centerView.findViewById(R.id.lib_cashier_finish_center_title)).setText(documentTitle);
                        }
                        String url = "";
                        String error = "";
                        if ((centerView.findViewById(R.id.lib_cashier_finish_center_img)) instanceof ImageView) {
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(error)) {
                                if (ThemeTitleUtil.isLightStyle(rootView) || CrashReportCallbacks.isDeepDarkMode()) {
                                    url = error;
                                }
                                ActivityUtil.loadImage((ImageView) centerView.findViewById(R.id.lib_cashier_finish_center_img));
                            }
                        }
                    }
                }
                // The title colors are applied after the text is set, and the bar then ends hidden
                // as the starting state.
                if ((guideBarData != null) && guideBarData.isSkinStyle()) {
                    updateSkinCenterTitleColor();
                } else {
                    updateCenterTitleColor();
                }
                loadCenterImage();
                hideTitleBar();
            }
            // Uses the stored style, so a style from an earlier update still applies when this
            // payload carries no guide bar.
            if (TextUtils.equals("2", style)) {
                if (leftTitleView != null) {
                    if (leftTitleView.backImage != null) {
                        leftTitleView.backImage.setVisibility(View.GONE);
                    }
                }
            } else if (leftTitleView != null) {
                leftTitleView.showBackBtn();
                // The reporter is a shared singleton, so its params map is cleared before each
                // report to stop entries from an earlier report from leaking in.
                EventReporter backReporter = EventReporter.getInstance();
                if (backReporter.params == null) {
                    backReporter.params = new HashMap<>();
                }
                backReporter.params.clear();
                // The ViewModel is read only for a valid activity; otherwise the report goes out
                // with an empty params map.
                if (util.ActivityUtil.isActivityValid(activity)) {
                    CashierUserContentCompleteCommonData commonData = new ViewModelProvider(activity).get(NorteNorViewModel.class).getState().commonData;
                    if (commonData != null) {
                        Map<String, Object> mtaParams = commonData.mtaParams;
                        if (mtaParams != null && mtaParams.containsKey("payment_completed_back_expo")) {
                            // The entry under this key must hold a JSON string, since it is cast
                            // to String and decoded into a new map that replaces params.
                            backReporter.params = JsonUtil.fromJson((String) commonData.mtaParams.get("payment_completed_back_expo"), Map.class);
                            if (!TextUtils.isEmpty(backReporter.appId)) {
                                backReporter.params.put("appid", backReporter.appId);
                            }
                        }
                    }
                }
                // Sent only when the back button is shown, that is, when style is not "2".
                CashierMtaReporter.sendCompleteExposure(activity, "payment_completed_back_expo", JsonUtil.toJson(backReporter.params), "a0003.b000082.c00003152");
            }
            // This second exposure is sent on every non-null update, whatever the style, after the
            // singleton's params are cleared again.
            EventReporter indexReporter = EventReporter.getInstance();
            if (indexReporter.params == null) {
                indexReporter.params = new HashMap<>();
            }
            indexReporter.params.clear();
            if (util.ActivityUtil.isActivityValid(activity)) {
                CashierUserContentCompleteCommonData commonData = new ViewModelProvider(activity).get(NorteNorViewModel.class).getState().commonData;
                if (commonData != null) {
                    Map<String, Object> mtaParams = commonData.mtaParams;
                    if (mtaParams != null && mtaParams.containsKey("payment_completed_toindex_expo")) {
                        indexReporter.params = JsonUtil.fromJson((String) commonData.mtaParams.get("payment_completed_toindex_expo"), Map.class);
                        if (!TextUtils.isEmpty(indexReporter.appId)) {
                            indexReporter.params.put("appid", indexReporter.appId);
                        }
                    }
                }
            }
            // The params map is serialized to JSON just before sending, so the report reflects its
            // state at this point.
            CashierMtaReporter.sendCompleteExposure(activity, "payment_completed_toindex_expo", JsonUtil.toJson(indexReporter.params), "a0003.b000082.c00003162");
        }
    }

    /**
     * isDark and theme are not read; everything is recomputed from the root view, the stored guide
     * bar and scrollState.
     */
    @Override
    public void onThemeChange(boolean isDark, String theme) {
        if (rootView != null) {
            IThemeTitle iThemeTitle = NorteNorImplManager.getThemeTitle();
            if (iThemeTitle != null) {
                iThemeTitle.notifyChange(rootView);
            }
            if (guideBarData != null && guideBarData.isSkinStyle())
            {
                updateSkinButtons();
                updateSkinCenterTitleColor();
            }
            else
            {
                // Uses updateTitleType, so scrollOffset, titleBarVisible and skinChanged all take
                // part here, unlike the visible branch of onChanged.
                updateTitleType();
                updateCenterTitleColor();
            }
            loadCenterImage();
        }
    }
}
