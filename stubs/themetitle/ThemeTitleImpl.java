// Stand-in for the host's themed title bar (the cashier's and the pay-complete page's): the host UI
// module is not part of this build. The title view is the app's JdThemeTitle (back icon, title,
// right text), which also takes the back icon, status-bar room, title text, back click and theme
// steps; a theme change reloads the theme; the background alpha is set on the title view's
// background; the host theme service has no status-bar colour step, so that call changes nothing;
// its title has no centre slot of its own (no centre view) and always shows its normal style. It
// has no custom-open style and no slots for the page's own left, centre and right views, so those
// calls change nothing; the back icon's and the right text's visibility are set on the title's
// back icon and right text views.
package themetitle;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.common.unification.title.theme.JdThemeTitle;

public class ThemeTitleImpl implements com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.IThemeTitle {

    /** The cashier's back arrow. */
    private static final String BACK_DRAWABLE = "lib_cashier_finish_back_normal";

    @Override
    public View instanceTitleView(Activity activity) {
        return activity == null ? null : new JdThemeTitle(activity);
    }

    @Override
    public void setLeft1BackDrawableId(View titleView) {
        if (titleView instanceof JdThemeTitle) {
            ((JdThemeTitle) titleView).setLeft1DrawableId(BACK_DRAWABLE);
        }
    }

    @Override
    public void setStatusBarHint(View titleView, boolean hint) {
        if (titleView instanceof JdThemeTitle) {
            ((JdThemeTitle) titleView).setStatusBarHint(hint);
        }
    }

    @Override
    public void setTitleText(View titleView, String text) {
        if (titleView instanceof JdThemeTitle) {
            ((JdThemeTitle) titleView).setTitleText(text);
        }
    }

    @Override
    public void setLeftIv1ClickListener(View titleView, View.OnClickListener listener) {
        if (titleView instanceof JdThemeTitle) {
            ((JdThemeTitle) titleView).setLeftIv1ClickListener(listener);
        }
    }

    @Override
    public void loadTheme(View titleView) {
        if (titleView instanceof JdThemeTitle) {
            ((JdThemeTitle) titleView).loadTheme();
        }
    }

    /** JdThemeTitle lays out its back icon, title and right text in that order. */
    @Override
    public TextView getTitleView(View titleView) {
        return textAt(titleView, 1);
    }

    @Override
    public TextView getRightTv1TextView(View titleView) {
        return textAt(titleView, 2);
    }

    private static TextView textAt(View titleView, int index) {
        if (!(titleView instanceof JdThemeTitle)) {
            return null;
        }
        View child = ((ViewGroup) titleView).getChildAt(index);
        return child instanceof TextView ? (TextView) child : null;
    }

    @Override
    public void notifyChange(View titleView) {
        loadTheme(titleView);
    }

    @Override
    public void setStatusBarColorStyle(View titleView, Activity activity) {
    }

    @Override
    public void setTitleBgImageViewAlpha(View titleView, float alpha) {
        Drawable background = titleView == null ? null : titleView.getBackground();
        if (background != null) {
            background.mutate().setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }

    @Override
    public View getCenterView(View titleView) {
        return null;
    }

    @Override
    public boolean isLightStyle(View titleView) {
        return false;
    }

    @Override
    public void setCustomOpen(View titleView, boolean customOpen) {
    }

    @Override
    public void setRightTv1Visibility(View titleView, int visibility) {
        TextView rightText = getRightTv1TextView(titleView);
        if (rightText != null) {
            rightText.setVisibility(visibility);
        }
    }

    @Override
    public void setLeft1ImageViewVisibility(View titleView, int visibility) {
        if (titleView instanceof JdThemeTitle) {
            ((ViewGroup) titleView).getChildAt(0).setVisibility(visibility);
        }
    }

    @Override
    public void setLeftView(View titleView, View leftView) {
    }

    @Override
    public void setCenterView(View titleView, View centerView) {
    }

    @Override
    public void setRightView(View titleView, View rightView) {
    }
}
