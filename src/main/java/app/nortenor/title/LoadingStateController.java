/*
 * Observes loading-state data. On each change it looks up the loading implementation at that
 * moment, and only when that implementation, the data and the container all exist does it show or
 * hide the loading view.
 */
package app.nortenor.title;

import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteLoadingData;
import com.weltetia.app.mall.bundle.nortenor.protocol.manager.NorteNorImplManager;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.loading.ILoading;

/**
 * Shows (type 1) or hides (type 2) the pay-complete page's loading view in loadingContainer,
 * through the loading implementation registered with NorteNorImplManager.
 */
public final class LoadingStateController implements Observer<CashierUserContentCompleteLoadingData> {
    /**
     * Must be set before data arrives; while it is null every change is ignored, not queued.
     */
    public ViewGroup loadingContainer;

    @Override
    public void onChanged(CashierUserContentCompleteLoadingData data) {
        ILoading loading = NorteNorImplManager.getLoading();
        if (data == null || loading == null || loadingContainer == null) {
            return;
        }
        // Any type other than 1 or 2 changes nothing.
        if (data.type == 1) {
            loading.showLoading(loadingContainer);
        } else if (data.type == 2) {
            loading.hideLoading(loadingContainer);
        }
    }
}
