package app.prepay;

import androidx.fragment.app.FragmentActivity;

import app.dialog.GouWuJinDialog;

import com.weltetia.app.mall.bundle.seltanix.entity.GouWuJinModel;

import toastparam.GwjToastParam;

/**
 * Shows the shopping-credit dialog with the answer of the handler's request, on the page the
 * request was made for and while that page is alive; no answer shows nothing.
 */
public final class GouWuJinToastListener {
    public final GouWuJinErrorHandler handler;
    public final GwjToastParam param;

    public GouWuJinToastListener(GouWuJinErrorHandler handler, GwjToastParam param) {
        this.handler = handler;
        this.param = param;
    }

    public void onResult(GouWuJinModel model) {
        FragmentActivity activity = param == null ? null : param.getActivity();
        if (model == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        GouWuJinDialog.show(activity, model, param.isSplitMode);
    }
}
