/*
 * Sends cashier payment events as app-local broadcasts through one shared instance and a
 * LocalBroadcastManager it creates on first use. Each send method builds an Intent with a fixed
 * action and optional extras, passes it to sendBroadcast, then logs a debug line. Every instance
 * method is synchronized on the same object, so creating the manager and sending are serialized. A
 * null context turns the send into a silent no-op, but the debug line is still logged.
 */
package cashier.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.aura.config.MtaBridge;

import com.jd.cashier.app.jdlibcutter.protocol.pay.wxpay.WXPayApiKey;
import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.model.CashierToastInfo;
import com.jd.lib.cashier.sdk.core.paychannel.eventbus.PayResultEvent;

/**
 * 通过本地广播发送收银台支付相关事件
 */
public final class CashierEventSender implements WXPayApiKey, PayResultEvent {

    /**
     * Volatile lets the unlocked first null check in getInstance see a fully built object.
     */
    public static volatile CashierEventSender instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two racing first callers from each creating one.
     */
    public static CashierEventSender getInstance() {
        if (instance == null) {
            synchronized (CashierEventSender.class) {
                if (instance == null) {
                    instance = new CashierEventSender();
                }
            }
        }

        return instance;
    }

    /**
     * Created on the first send that has a non-null context and reused after that; it is bound to
     * the application context, so contexts passed in later do not change it.
     */
    public LocalBroadcastManager broadcastManager;

    /**
     * A null or empty message leaves the bundle empty, but the broadcast is still sent with the
     * action alone.
     */
    public synchronized void sendWXAutoPayDegradeEvent(Context context, String message) {
        Intent intent = new Intent();
        intent.setAction("com.jd.wx.auto.pay.degrade.action");

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(message)) {
            bundle.putString("wx_auto_pay_degrade_key", message);
        }
        intent.putExtras(bundle);

        sendBroadcast(context, intent);
        MtaBridge.logDebug("b", "on executing sendWXAutoPayDegradeEvent");
    }

    /**
     * 使用LocalBroadcastManager发送广播
     */
    public synchronized void sendBroadcast(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        // Using the application context keeps this long-lived singleton from holding on to an
        // Activity.
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        }

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 发送通用支付失败事件
     */
    public synchronized void sendCommonPayFailEvent(FragmentActivity context, String message, CashierCommonPopConfig commonPop, CashierToastInfo toastMessage) {
        Intent intent = new Intent();
        intent.setAction("com.jd.query.pay.api.fail.action");

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(message)) {
            bundle.putString("query_pay_api_fail_msg_key", message);
        }

        // The pop config is attached only when canDialogShow reports true, so a receiver finds no
        // pop config when it cannot show.
        if (commonPop != null && commonPop.canDialogShow()) {
            bundle.putSerializable("query_pay_api_fail_common_pop_key", commonPop);
        }

        if (toastMessage != null) {
            bundle.putSerializable("query_pay_api_fail_toast_message_exception_key", toastMessage);
        }

        intent.putExtras(bundle);
        sendBroadcast(context, intent);
        MtaBridge.logDebug("b", "on executing sendCommonPayFailEvent");
    }


    /**
     * Carries no extras, so the action alone is the signal.
     */
    public synchronized void sendBlockStartSdkEvent(Context context) {
        Intent intent = new Intent();
        intent.setAction("block_start_sdk_action");

        sendBroadcast(context, intent);
        MtaBridge.logDebug("b", "on executing sendBlockStartSdkEvent");
    }

    public synchronized void sendOrderPayStatusFailEvent(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.jd.xjk.pay.result");
        // The status is stored as the string "0", not an int, so receivers must read it with
        // getStringExtra.
        intent.putExtra("queryOrderPayStatus", "0");

        sendBroadcast(context, intent);
        MtaBridge.logDebug("b", "on executing sendOrderPayStatusFailEvent");
    }
}
