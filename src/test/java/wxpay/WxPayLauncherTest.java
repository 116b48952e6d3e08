/*
 * Checks the WeiXin quick-pay path. The test opens CashierQuickPayActivity for a weixin order,
 * then sets a PPayData requesting PayChannel.WEIXIN on the order repository of the page's
 * CashierPayViewModel, and expects exactly one local broadcast with the block_start_sdk_action
 * action. A receiver registered on LocalBroadcastManager for that action collects the intents. The
 * main looper is idled after the LiveData update so any work the page posts runs before the count
 * is checked.
 */
package wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import pay.model.PayData;
import pay.core.PayChannel;
import viewmodel.CashierPayViewModel;

/** A WeChat quick payment with no WeChat app on the device tells the page that the SDK start was blocked. */
@RunWith(RobolectricTestRunner.class)
public class WxPayLauncherTest {

    @Test
    public void wechatPayWithoutWechatSendsTheBlockedStartEvent() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("block_start_sdk_action"));

        // The page is started with the order id, type, price, channel code and pay source as
        // extras.
        Intent intent = new Intent(app, CashierQuickPayActivity.class);
        intent.putExtra("orderId", "1001");
        intent.putExtra("orderType", "22");
        intent.putExtra("orderPrice", "1.00");
        intent.putExtra("channelCode", "weixin");
        intent.putExtra("paySourceId", "2");
        CashierQuickPayActivity page = Robolectric.buildActivity(CashierQuickPayActivity.class, intent).setup().get();
        // The page has to stay open, because the pay data is delivered through its view model.
        assertFalse(page.isFinishing());

        PayData payData = new PayData();
        payData.request = PayChannel.WEIXIN;
        payData.payContext = new app.fido.model.ReportData();
        ((MutableLiveData) new ViewModelProvider(page).get(CashierPayViewModel.class).getOrderRepository()).setValue(payData);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one broadcast means the blocked start is announced once for this payment.
        assertEquals(1, received.size());
    }
}
