/*
 * Handles the completion page's go-to-home control. It sends a click report built from the page's
 * common data, routes to the home page URL when allowed, and then closes the activity. The report
 * parameters come from the view model state. The owning TitleBarController supplies the activity,
 * closeType and homePageUrl.
 */
package app.nortenor.title;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.aura.config.CashierMtaReporter;
import util.ActivityUtil;
import app.json.JsonUtil;
import app.json.RouterUtil;

import cashier.report.EventReporter;

import nortenor.NorteNorViewModel;

import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteCommonData;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.tracker.EventCollector;

import java.util.HashMap;
import java.util.Map;

public final class ToIndexClickListener implements View.OnClickListener {

    public final TitleBarController host;

    public ToIndexClickListener(TitleBarController host) {
        this.host = host;
    }


    @Override
    public void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        TitleBarController controller = host;


        if (controller.activity != null) {
            EventReporter reporter = EventReporter.getInstance();
            CashierUserContentCompleteActivity activity = controller.activity;


            if (reporter.params == null) {
                reporter.params = new HashMap<>();
            }
            // Clearing the shared map keeps keys from earlier events out of this report. Without
            // the payment_completed_toindex entry, the report goes out with an empty map.
            reporter.params.clear();

            if (ActivityUtil.isAlive(activity)) {
                NorteNorViewModel model = new ViewModelProvider(activity)
                        .get(NorteNorViewModel.class);
                CashierUserContentCompleteCommonData completeCommonData = model.getState().commonData;


                if (completeCommonData != null) {
                    if (completeCommonData.mtaParams != null) {
                        if (completeCommonData.mtaParams.containsKey("payment_completed_toindex")) {
                            Object obj = completeCommonData.mtaParams.get("payment_completed_toindex");
                            // The JSON string under this key replaces the whole map, and appid is
                            // added only after that. The value is cast to String, so it must be a
                            // string.
                            reporter.params = JsonUtil.fromJson((String) obj, Map.class);
                            if (!TextUtils.isEmpty(reporter.appId)) {
                                reporter.params.put("appid", reporter.appId);
                            }
                        }
                    }
                }
            }
            String params = JsonUtil.toJson(reporter.params);
            CashierMtaReporter.sendCompleteClick(activity, "payment_completed_toindex", params, "a0003.b000082.c00003162.toindex");
            // Routing is skipped when closeType is "1" or no URL is set. For example, closeType
            // "0" with a URL routes first and then finishes.
            if (!TextUtils.equals("1", controller.closeType) && !TextUtils.isEmpty(controller.homePageUrl)) {
                RouterUtil.routeUrl(controller.activity, controller.homePageUrl);
            }
            // The activity is finished in every case, after any routing call.
            controller.activity.finish();

        }


    }
}
