// Stand-in for the host's themed title bar of the pay-complete page: the host UI module is not part
// of this build. Title steps go to the cashier's host theme title when one is registered with
// DependInitializer (no title view otherwise); a theme change reloads the theme; the background
// alpha is set on the title view's background; the host theme service has no status-bar colour
// step, so that call changes nothing; its title has no centre slot of its own (no centre view) and
// always shows its normal style. It has no custom-open style, no left image step and no slots for
// the page's own left, centre and right views, so those calls change nothing; the right text's
// visibility is set on the host's right text view.
package themetitle;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.ui.title.IThemeTitle;

public class ThemeTitleImpl implements com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.IThemeTitle {

    @Override
    public View instanceTitleView(Activity activity) {
        IThemeTitle host = DependInitializer.getThemeTitle();
        return host == null ? null : host.instanceTitleView(activity);
    }

    @Override
    public void setLeft1BackDrawableId(View titleView) {
        IThemeTitle host = DependInitializer.getThemeTitle();
        if (host != null) {
            host.setLeft1BackDrawableId(titleView);
        }
    }

    @Override
    public void setStatusBarHint(View titleView, boolean hint) {
        IThemeTitle host = DependInitializer.getThemeTitle();
        if (host != null) {
            host.setStatusBarHint(titleView, hint);
        }
    }

    @Override
    public void setTitleText(View titleView, String text) {
        IThemeTitle host = DependInitializer.getThemeTitle();
        if (host != null) {
            host.setTitleText(titleView, text);
        }
    }

    @Override
    public void setLeftIv1ClickListener(View titleView, View.OnClickListener listener) {
        IThemeTitle host = DependInitializer.getThemeTitle();
        if (host != null) {
            host.setLeftIv1ClickListener(titleView, listener);
        }
    }

    @Override
    public void loadTheme(View titleView) {
        IThemeTitle host = DependInitializer.getThemeTitle();
        if (host != null) {
            host.loadTheme(titleView);
        }
    }

    @Override
    public TextView getTitleView(View titleView) {
        IThemeTitle host = DependInitializer.getThemeTitle();
        return host == null ? null : host.getTitleView(titleView);
    }

    @Override
    public TextView getRightTv1TextView(View titleView) {
        IThemeTitle host = DependInitializer.getThemeTitle();
        return host == null ? null : host.getRightTv1TextView(titleView);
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
