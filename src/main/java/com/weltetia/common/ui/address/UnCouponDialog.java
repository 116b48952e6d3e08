/*
 * Shows a full-screen, non-cancelable dialog after an address update, filled from a CouponBean
 * that picks either the coupon layout or the no-coupon layout. The constructor must set up the
 * window and content view before init looks up views and initData copies the bean into them.
 * Confirm, close and background taps report a type code to the optional CouponDialogListener, and
 * confirm and close then dismiss the dialog. When the bean and the flow map switch allow it, show
 * posts a main-thread task, showMtaMapInternal builds the exposure tracker, and onStop stops it.
 */
package com.weltetia.common.ui.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import launch.monitor.ActionTask;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.un.address.R;
import com.jd.libs.xwin.dev.CouponClickListener;
import com.weltetia.common.ui.address.entity.RouterExtrasHelper;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.threadpool.ThreadManager;
import com.weltetia.tracker.EventCollector;

/**
 * 更新地址后弹出的优惠券提示弹框
 */
public class UnCouponDialog extends Dialog {
    private SimpleDraweeView imgBg;//背景
    private RelativeLayout rvHasCouponWrapper;//有优惠券显示内容包裹层
    private TextView tvCouponValue;//优惠券金额
    private TextView tvCouponUseCondition;//优惠券使用条件
    private RelativeLayout rvNoCouponWrapper;//无优惠券显示内容包裹层
    private TextView tvNoCouponMsg;//无优惠券描述
    private SimpleDraweeView imgUpdateAddrTip;//更新地址成功提示语
    private TextView tvBottomTip;//底部提示文案
    private Button btnConfirm;//按钮

    /**
     * Stays null until showMtaMapInternal runs, which is why onStop checks it before stopping.
     */
    private MtaPopUtil mtaPopUtil;
    private View rlMtaMapWrapper;//埋点弹窗曝光容器
    private CouponBean couponBean;
    private CouponDialogListener couponDialogListener;
    /**
     * Copied from the bean in initData; when true, taps on the background are swallowed and the
     * listener hears nothing.
     */
    private boolean disableBackgroundCallBack;

    //主线程任务中展示埋点曝光
    public static void showMtaMap(UnCouponDialog dialog, Activity activity) {
        dialog.showMtaMapInternal(activity);
    }

    //确认按钮点击入口
    public static void performConfirmClick(UnCouponDialog dialog, View view) {
        dialog.onConfirmClick(view);
    }

    public UnCouponDialog(@NonNull Context context, CouponBean couponBean) {
        super(context, R.style.fullScreenTransparentDialogTheme);
        this.couponBean = couponBean;
        // Must come before setContentView, because Android only accepts requestWindowFeature
        // before content is added.
        disableWindowDim();
        setContentView(R.layout.un_coupon_content_layout);
        init();
        initData();
        setCancelable(false);
    }

    private void disableWindowDim() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            // The window itself is transparent and full size, while 0.7 darkens whatever lies
            // behind it to 70 percent.
            window.setDimAmount(0.7f);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    private void init() {
        rlMtaMapWrapper = findViewById(R.id.rl_mta_map_wrapper);
        imgUpdateAddrTip = findViewById(R.id.img_update_addresss_tip);
        imgBg = findViewById(R.id.img_bg);
        rvHasCouponWrapper = findViewById(R.id.rl_has_coupon_wrapper);
        tvCouponValue = findViewById(R.id.tv_coupon_value);
        tvCouponUseCondition = findViewById(R.id.tv_coupon_use_condition);
        rvNoCouponWrapper = findViewById(R.id.rl_no_coupon_wrapper);
        tvNoCouponMsg = findViewById(R.id.tv_no_coupon_msg);
        btnConfirm = findViewById(R.id.btn_confirm);
        //设置点击事件
        btnConfirm.setOnClickListener(new CouponClickListener(this,2));
        ImageView imgClose = findViewById(R.id.img_close);
        // The listener is told TYPE_BTN_CLOSE before dismissal, so it still sees the dialog
        // showing.
        imgClose.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            if (couponDialogListener != null) {
                couponDialogListener.onClick(CouponDialogListener.TYPE_BTN_CLOSE);
            }
            safeClose();
        });
        View llRoot = findViewById(R.id.ll_root);
        // Background taps only report TYPE_BTN_CLICK_BG; they never close the dialog, and
        // setCancelable(false) keeps back presses from closing it either.
        llRoot.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            if (disableBackgroundCallBack) {
                return;
            }
            if (couponDialogListener != null) {
                couponDialogListener.onClick(CouponDialogListener.TYPE_BTN_CLICK_BG);
            }
        });
        tvBottomTip = findViewById(R.id.tv_coupon_bottom_tip);
    }

    private void onConfirmClick(View v) {
        EventCollector.onViewPreClickedStatic(v);
        if (couponDialogListener != null) {
            couponDialogListener.onClick(CouponDialogListener.TYPE_BTN_CONFIRM);
        }
        safeClose();
    }

    private void showMtaMapInternal(Activity activity) {
        // Building the tracker sits outside the try, so a failure there reaches the caller. A
        // Throwable in the later steps is swallowed, leaving the dialog itself untouched.
        mtaPopUtil = new MtaPopUtil(activity, this, couponBean.mtaPageId, 2);
        try {
            // The exposure container is made visible before it is tagged with the event and page
            // ids from the bean.
            rlMtaMapWrapper.setVisibility(View.VISIBLE);
            FlowMapInterfaceBean flowMapInterfaceBean = new FlowMapInterfaceBean();
            flowMapInterfaceBean.setEventId(couponBean.mtaPageEventId);
            flowMapInterfaceBean.setPageId(couponBean.mtaPageId);
            mtaPopUtil.setViewTagFlowBean(rlMtaMapWrapper, flowMapInterfaceBean);
            mtaPopUtil.onResume();
        } catch (Throwable e) {
        }
    }

    public void initData() {
        this.disableBackgroundCallBack = couponBean.disableBackgroundCallBack;
        // With a coupon, the value, condition and bottom tip are shown with success image style 1.
        // Without one, only the no-coupon message shows, with style 2, and the bottom tip is
        // hidden.
        if (couponBean.hasCoupon) {
            rvNoCouponWrapper.setVisibility(View.GONE);
            rvHasCouponWrapper.setVisibility(View.VISIBLE);
            tvBottomTip.setVisibility(View.VISIBLE);
            tvCouponValue.setText(couponBean.couponValue);
            tvCouponUseCondition.setText(couponBean.couponUseCondition);
            tvBottomTip.setText(couponBean.couponBottomTip);
            imgUpdateAddrTip.setImageResource(R.drawable.un_web_addr_update_address_success_style_1);
        } else {
            rvNoCouponWrapper.setVisibility(View.VISIBLE);
            rvHasCouponWrapper.setVisibility(View.GONE);
            tvBottomTip.setVisibility(View.GONE);
            tvNoCouponMsg.setText(couponBean.noCouponMsg);
            imgUpdateAddrTip.setImageResource(R.drawable.un_web_addr_update_address_success_style_2);
        }
        // The button text is set in both branches, so a null buttonText reaches setText either
        // way.
        btnConfirm.setText(couponBean.buttonText);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops tracking only when the flow map is enabled, the tracker exists and the bean asked
        // for exposure. A dialog that never ran the tracking task skips this.
        if (JDMtaUtils.isFlowMapEnable() && mtaPopUtil != null && couponBean.mtaShowMap) {
            mtaPopUtil.onStop();
        }
    }

    /**
     * Any Throwable from dismiss, such as one raised when the window is already gone, is
     * swallowed, so confirm and close never throw here.
     */
    public void safeClose() {
        try {
            dismiss();
        } catch (Throwable e) {
        }
    }

    public void setCouponDialogListener(CouponDialogListener couponDialogListener) {
        this.couponDialogListener = couponDialogListener;
    }

    /**
     * Codes passed to onClick: 1 for confirm, 2 for a background tap, 3 for close.
     */
    public interface CouponDialogListener {
        //确认优惠券
        int TYPE_BTN_CONFIRM = 1;
        //弹窗主体背景点击
        int TYPE_BTN_CLICK_BG = 2;
        //关闭按钮
        int TYPE_BTN_CLOSE = 3;

        void onClick(int type);
    }

    @Override
    public void show() {
        super.show();
        // Both the bean flag and the global flow map switch must be on, and the context must
        // resolve to an Activity. Posting to the main handler runs the tracking setup after show
        // returns.
        if (couponBean.mtaShowMap && JDMtaUtils.isFlowMapEnable()) {
            Activity activity = RouterExtrasHelper.getActivityContext(getContext());
            if (activity != null) {
                ThreadManager.getMainHandler().post(new ActionTask(2,this,activity));
            }
        }
    }

    /**
     * Plain holder read once by initData. mtaPageId serves both as the tracker's page id and as
     * the flow bean's page id.
     */
    public static class CouponBean {
        //是否有优惠券还是没有优惠券
        public boolean hasCoupon;
        //优惠券金额
        public String couponValue;
        //优惠券使用条件
        public String couponUseCondition;
        //底部按钮文案
        public String buttonText;
        //没有优惠券显示提示
        public String noCouponMsg;
        //优惠券底部提示语
        public String couponBottomTip;
        //是否禁用背景点击回调，默认false
        public boolean disableBackgroundCallBack;
        /**
         * mta相关字段
         */
        public boolean mtaShowMap;
        public String mtaPageId, mtaPageEventId, mtaBtnEventId;
    }
}
