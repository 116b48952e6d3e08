/*
 * Handles the refresh button on the completion page's error layout. It asks the view model to
 * request the page's common info again, then reports the click with appid and order id. The
 * owner's clicked flag blocks repeated requests until ErrorViewObserver receives its next
 * error-view value, which clears the flag.
 */
package app.nortenor.title;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.aura.config.CashierMtaReporter;
import util.ActivityUtil;
import app.json.JsonUtil;

import cashier.report.EventReporter;

import nortenor.NorteNorViewModel;

import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.tracker.EventCollector;

import java.util.HashMap;

public final class ErrorRefreshClickListener implements View.OnClickListener {
    public final ErrorViewObserver owner;

    public ErrorRefreshClickListener(ErrorViewObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        ErrorViewObserver owner = this.owner;

        // The report below is still sent when the request is skipped, either because the page is
        // not alive or because a refresh is already pending.
        if (ActivityUtil.isAlive(owner.activity) && !owner.clicked) {
            owner.clicked = true;
            //点击刷新事件
            CashierUserContentCompleteActivity activity = owner.activity;
            //重新请求数据
            NorteNorViewModel model = new ViewModelProvider(activity)
                    .get(NorteNorViewModel.class);
            model.requestFinishCommonInfo(owner.activity);

        }


        EventReporter reporter = EventReporter.getInstance();
        CashierUserContentCompleteActivity activity = owner.activity;

        if (reporter.params == null) {
            reporter.params = new HashMap<>();
        }
        // The shared reporter map is cleared so keys from other events are not sent with this one.
        // The order id is added only when the activity is alive.
        reporter.params.clear();
        if (!TextUtils.isEmpty(reporter.appId)) {
            reporter.params.put("appid", reporter.appId);
        }
        if (ActivityUtil.isAlive(activity)) {
            NorteNorViewModel model = new ViewModelProvider(activity)
                    .get(NorteNorViewModel.class);
            reporter.params.put("orderid", model.getState().orderId);
        }

        String params = JsonUtil.toJson(reporter.params);
        CashierMtaReporter.sendCompleteClick(activity, "payment_completed_error_popup_rerefresh", params, "a0003.b000082.c00003174.errorpop");
    }
}
