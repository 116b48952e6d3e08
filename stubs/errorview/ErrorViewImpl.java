// Stand-in for the host's error view of the pay-complete page: the host UI module is not part of
// this build. It hands the request on to the cashier's host error view when one is registered with
// DependInitializer; otherwise there is no error view (null), which the page treats as "none".
package errorview;

import android.app.Activity;
import android.view.View;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.errorview.IErrorView;

public class ErrorViewImpl implements IErrorView {

    @Override
    public View createErrorView(Activity activity, int viewType, String title, String refreshText, String tryRefreshText,
            String viewOrderText, View.OnClickListener returnClicked, View.OnClickListener viewOrderClicked) {
        com.jd.cashier.app.jdlibcutter.protocol.ui.errorview.IErrorView host = DependInitializer.getErrorView();
        return host == null ? null : host.createErrorView(activity, viewType, title, refreshText, tryRefreshText,
                viewOrderText, returnClicked, viewOrderClicked);
    }
}
