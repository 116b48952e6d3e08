/*
 * Handles the reply to a payment service request. A response that is not SUC, or that is SUC but
 * has a non-empty errorCode, goes back to JDPayService.handleJDPayResult with the stored service
 * and parameter. A clean success records the pay order id in the cashier state and posts a JDPAY
 * PayData to the view model's order live data. Both fields hold whatever the chosen constructor
 * supplies: the payment constructor stores the service and parameter, while the Activity
 * constructor stores a shared DbConfig helper and its writable database.
 */
package cashier.callback;

import android.app.Activity;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import cashier.request.BaseResponse;

import pay.core.PayChannel;

import com.jd.lib.cashier.sdk.core.utils.CallBack;
import com.jd.lib.cashier.sdk.quickpay.bean.JDPayServiceEntity;

import app.fido.db.DbConfig;

import param.JdPayParam;

import pay.model.PayData;

import app.pay.result.JDPayService;

import cashier.status.ResultCode;

import state.CashierState;

import util.ActivityUtil;

import viewmodel.CashierPayViewModel;

public final class CashierCallbackHandler implements CallBack<BaseResponse> {
    public final Object handler;
    public final Object presenter;

    public CashierCallbackHandler(Activity activity) {
        DbConfig dbConfig;
        // lazily create the shared database helper
        synchronized (DbConfig.class) {
            // Holding the DbConfig.class lock while checking and assigning means concurrent
            // constructors end up sharing one helper, built from the application context rather
            // than the activity.
            if (DbConfig.instance == null) {
                DbConfig.instance = new DbConfig(activity.getApplicationContext());
            }
            dbConfig = DbConfig.instance;
        }
        this.presenter = dbConfig;
        // getWritableDatabase may open or create the database file, and it does so on the
        // constructing thread.
        this.handler = ((SQLiteOpenHelper) this.presenter).getWritableDatabase();
    }

    @Override
    public void onResult(BaseResponse baseResponse) {
        JDPayServiceEntity payServiceEntity = (JDPayServiceEntity) baseResponse;
        // TextUtils.isEmpty counts both null and "" as empty, so only a non-empty errorCode sends
        // an otherwise successful response down the failure path.
        if (payServiceEntity.getResultCode() != ResultCode.SUC) {
            JDPayService.handleJDPayResult((JDPayService) this.handler, ((JdPayParam) this.presenter).getActivity(), (JdPayParam) this.presenter, payServiceEntity);
        } else if (!TextUtils.isEmpty(payServiceEntity.errorCode)) {
            JDPayService.handleJDPayResult((JDPayService) this.handler, ((JdPayParam) this.presenter).getActivity(), (JdPayParam) this.presenter, payServiceEntity);
        } else {
            FragmentActivity activity = ((JdPayParam) this.presenter).getActivity();
            // If the activity is no longer valid, the success is dropped without notifying anyone.
            if (ActivityUtil.isActivityValid(activity)) {
                CashierPayViewModel cashierPayViewModel = (CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(activity, CashierPayViewModel.class);
                ((CashierState) cashierPayViewModel.getState()).payOrderId = payServiceEntity.payOrderId;
                MutableLiveData liveData = (MutableLiveData) cashierPayViewModel.getOrderRepository();
                CashierState mState = (CashierState) cashierPayViewModel.getState();
                if (mState != null) {
                    PayData payData = new PayData();
                    payData.payContext = mState.payContext;
                    payData.request = PayChannel.JDPAY;
                    payData.jdPayService = payServiceEntity;
                    // postValue can be called off the main thread; observers get the value later
                    // on the main thread, and if several values are posted before then, only the
                    // last one is seen.
                    liveData.postValue(payData);
                }
            }
        }
    }

    /**
     * onResult casts handler back to JDPayService and presenter back to JdPayParam, so it relies
     * on the fields being set this way.
     */
    public CashierCallbackHandler(JDPayService payService, JdPayParam jdPayParam) {
        this.handler = payService;
        this.presenter = jdPayParam;
    }
}
