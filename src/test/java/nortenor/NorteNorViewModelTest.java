package nortenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteBaseInfoData;
import com.weltetia.app.mall.bundle.nortenor.protocol.manager.NorteNorImplManager;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpRequest;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

import cashier.status.ResultCode;

/** The completed-pay page asks the gateway for its page data; the answer reaches the page's view model through RequestWrapper. */
@RunWith(RobolectricTestRunner.class)
// The extra (empty) package gives this test a sandbox of its own: tests that shadow the same gateway class
// with different shadows can't share one.
@Config(application = JDApp.class, shadows = NorteNorViewModelTest.FinishGateway.class, instrumentedPackages = {"com.weltetia.jdsdk.network.toolbox", "nortenor.gateway"})
public class NorteNorViewModelTest {

    @Before
    public void defaultHttpCreator() {
        // process-wide registry: the next get installs the app's own creator again
        NorteNorImplManager.getInstance().registerHttpCreator(null);
        FinishGateway.orderId = null;
    }

    @Test
    public void pageRequestSendsTheOrderAndHandsTheAnswerToTheViewModel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("payId", "pay-7");
        params.putString("orderId", "order-9");
        InterfaceActivity.findHandler("nortenor").forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();

        CashierUserContentCompleteActivity page = Robolectric.buildActivity(CashierUserContentCompleteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("order-9", FinishGateway.orderId);
        NorteNorViewModel model = new ViewModelProvider(page).get(NorteNorViewModel.class);
        assertNotNull(model.configHolder);
        CashierUserContentCompleteBaseInfoData data = model.configHolder.getValue();
        assertEquals("0", data.baseInfoEntity.code);
        assertEquals(ResultCode.SUC, data.baseInfoEntity.getResultCode());
        assertEquals("order-9", data.requestParam.orderId);
    }

    /** The network gateway (not in the build): answers finishCommonInfo at once with an empty page. */
    @Implements(HttpGroup.class)
    public static class FinishGateway {
        static String orderId;

        @Implementation
        protected HttpRequest add(HttpSetting setting) {
            if ("finishCommonInfo".equals(setting.getFunctionId())) {
                orderId = setting.getJsonParams().getString("orderId");
                HttpResponse response = new HttpResponse();
                response.setInputData("{\"code\":\"0\",\"floorList\":[]}".getBytes(StandardCharsets.UTF_8));
                ((HttpGroup.OnEndListener) setting.getListener()).onEnd(response);
            }
            return null;
        }
    }
}
