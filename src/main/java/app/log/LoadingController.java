/*
 * Shows and hides a loading view inside a container the caller passes in. showLoading fills a
 * hidden container with a fresh loading view, hideLoading empties and hides it, and
 * onDestroyLoading frees the view's resources. The same loadingView field is read as a Func1 by
 * call, so that path needs a Func1 stored there. Every method catches and prints exceptions
 * instead of throwing.
 */
package app.log;

import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.mall.bundle.nortenor.protocol.ui.loading.ILoading;
import com.weltetia.common.BaseApplication;
import com.weltetia.common.ui.LottieLoadingView;

import rx.functions.Func1;
import rx.functions.Func2;

public final class LoadingController implements ILoading, Func2 {
    public Object loadingView;

    /**
     * Applies the Func1 held in loadingView to the first argument and returns its result as a
     * Boolean.
     */
    @Override // rx.functions.Func2
    public Object call(Object obj, Object obj2) {
        Integer num = (Integer) obj2;
        return (Boolean) ((Func1) this.loadingView).call(obj);
    }

    @Override // com.weltetia.app.mall.bundle.nortenor.protocol.ui.loading.ILoading
    public void hideLoading(ViewGroup viewGroup) {
        if (viewGroup != null) {
            try {
                viewGroup.removeAllViews();
                this.loadingView = null;
                // The container is hidden after its children are removed.
                viewGroup.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.weltetia.app.mall.bundle.nortenor.protocol.ui.loading.ILoading
    public void onDestroyLoading(ViewGroup viewGroup) {
        try {
            // A null field casts without error and skips freeResource, so this is harmless after
            // hideLoading.
            View view = (View) this.loadingView;
            if (view instanceof LottieLoadingView) {
                ((LottieLoadingView) view).freeResource();
            }
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            this.loadingView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.weltetia.app.mall.bundle.nortenor.protocol.ui.loading.ILoading
    public void showLoading(ViewGroup viewGroup) {
        try {
            // Acts only on a container that is currently GONE, so repeated calls while it is
            // visible do not add a second loading view.
            if (viewGroup != null && viewGroup.getVisibility() == View.GONE) {
                viewGroup.removeAllViews();
                viewGroup.setVisibility(View.VISIBLE);
                View lottieLoadingView = BaseApplication.getLottieLoadingView();
                this.loadingView = lottieLoadingView;
                viewGroup.addView(lottieLoadingView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
