/*
 * Shows and hides a loading layout inside the quick pay window, driven by PayChannelInfo values on
 * the CashierPayViewModel loading data. initView must find the container before values arrive.
 * subscribe ties this observer to the activity's lifecycle. onChanged uses type 3 to show the
 * layout with a text, and type 4 or null to hide it.
 */
package app.quickpay;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.pay.aac.impl.interfaces.ICashierPayHome;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

import util.ActivityUtil;
import pay.model.PayChannelInfo;
import viewmodel.CashierPayViewModel;

public final class QuickPayLoadingView implements Observer, ICashierPayHome {
    public CashierQuickPayActivity activity;
    public View loadingView;
    public ViewGroup loadingContainer;
    public TextView loadingText;

    @Override
    public final void initView(Window window) {
        if(window != null) {
            this.loadingContainer = window.findViewById(R.id.lib_cashier_quick_pay_state_loading);
        }
    }

    @Override
    public final void subscribe(FragmentActivity activity) {
        // Only a live CashierQuickPayActivity is observed, with the activity as lifecycle owner,
        // so updates stop when it is destroyed.
        if(ActivityUtil.isAlive(activity)) {
            if (activity instanceof CashierQuickPayActivity) {
                ((CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(activity, CashierPayViewModel.class)).getLoadingLiveData().observe(activity, this);
            }
        }
    }

    @Override
    public final void onChanged(Object o) {
        PayChannelInfo info = (PayChannelInfo) o;
        if(info != null) {
            if (info.type == 3) {
                String loadingText = info.name;

                // The layout is inflated once and reused for every later show.
                if(loadingView == null){
                    loadingView = LayoutInflater.from(activity).inflate(R.layout.lib_cashier_sdk_wx_auto_paying_loading_layout, null, false);
                    this.loadingText = loadingView.findViewById(R.id.lib_cashier_sdk_wx_auto_pay_loading_text);
                }

                if(loadingContainer != null) {
                    // The view is attached only while the container is hidden, and the container
                    // is cleared first, so repeated type 3 values while shown do not add the view
                    // twice.
                    if (loadingContainer.getVisibility() == View.GONE) {
                        loadingContainer.removeAllViews();
                        loadingContainer.setVisibility(View.VISIBLE);
                        loadingContainer.addView(loadingView);
                    }
                }

                if(this.loadingText != null){
                    // Each type 3 value updates the text, so a poller can change it while the view
                    // stays shown; an empty name keeps the previous text.
                    if(!TextUtils.isEmpty(loadingText)){
                        this.loadingText.setText(loadingText);
                    }
                }
            } else if (info.type == 4) {
                if (loadingContainer != null && loadingContainer.getVisibility() == View.VISIBLE) {
                    loadingContainer.removeAllViews();
                    loadingContainer.setVisibility(View.GONE);
                }
            }
        }else {
            if (loadingContainer != null && loadingContainer.getVisibility() == View.VISIBLE) {
                loadingContainer.removeAllViews();
                loadingContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onDestroy() {
        if(activity != null) {
            activity = null;
        }
        // Hides the container on destroy even if a loading value is still shown.
        if(loadingContainer != null){
            loadingContainer.removeAllViews();
            loadingContainer.setVisibility(View.GONE);
        }
    }
}
