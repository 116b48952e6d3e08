/*
 * Builds and runs the discount layer as a bottom sheet. setData binds a PdCouponParams to the
 * title, the close and info icons, and a vertical item list with its adapter, and wires a
 * CouponViewModel whose LiveData fields reach observers created in initView. openCouponLayer then
 * places this view in couponLayerDialog, shows it, and can scroll to an item chosen by view type
 * or bizType. The observers open a nested bottom dialog or a centered dialog, close the nested
 * one, toggle the loading mask and bottom button, and pass events on to layerListener. A detail
 * panel slides up inside detailViewLayout and is driven by the bottom button, the back key and
 * outside taps. setData must run first, because it sets mContext, the dialog and the params that
 * almost every other method reads.
 */
package com.jd.lib.productdetail.couponlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.k;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.WarBusinessCartBenefitBottom;
import com.jd.lib.productdetail.core.entitys.discount.DescListItem;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountDataUtils;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.core.entitys.discount.PreferenceTitleDesc;
import com.jd.lib.productdetail.core.iconfont.PDIconFontUtil;
import com.jd.lib.productdetail.core.utils.PDCalorieImageUtil;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.core.utils.PdScreenUtils;
import com.jd.lib.productdetail.core.utils.mta.PDSPMUtils;
import com.jd.lib.productdetail.couponlayer.adapter.PdCouponLayerRecycleAdapter;
import com.jd.lib.productdetail.couponlayer.adapter.PdTitleAdapter;
import com.jd.lib.productdetail.couponlayer.utils.PdCouponUtils;
import com.jd.lib.productdetail.couponlayer.view.PdCouponRightsButtonView;
import com.jd.lib.un.utils.UnAndroidUtils;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;
import com.weltetia.common.unification.dialog.UnBottomDialog;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.tracker.EventCollector;

import java.util.ArrayList;

import centerlayer.CenterLayerDialog;
import centerlayer.CenterLayerInfo;
import config.ConfigSwitch;
import viewmodel.CouponViewModel;

/**
 * 【优惠】层级
 */
public class PdDiscountInfoView extends LinearLayout implements PdCouponRightsButtonView.IShowDetailView, PdDiscountInfoDetailView.IShowViewListener {
    /**
     * Main sheet, created once by initJdBottomDialog and reused by later setData calls. The close
     * icon and a "closeLayer" event dismiss it, and its dismiss listener resets the exposure
     * flags.
     */
    public UnBottomDialog couponLayerDialog;
    private TextView discountTitle;
    /**
     * Main vertical list; the scroll helpers cast its layout manager to LinearLayoutManager, which
     * holds because initView sets mLinearLayoutManager on it.
     */
    public RecyclerView discountRecycle;
    /**
     * Horizontal tab row with its own LinearLayoutManager; in storm mode mTitleAdapter's selection
     * follows the main list's scroll position.
     */
    public RecyclerView discountTitleRecycle;
    /**
     * Created on the first setData with data and reused afterwards. Its items list is what
     * scrollToType and scrollToBizType search, and what the detail view and bottom button are
     * given.
     */
    public PdCouponLayerRecycleAdapter diacountRecycleAdapter;
    private PdCouponRightsButtonView bottomButtonView;
    /**
     * Container whose background changeRadius swaps between four drawables for screen mode and
     * theme.
     */
    private View rootRoot;

    /**
     * Looked up per activity and uniquenessKey in setData. It stays null until setData receives a
     * BaseActivity, so every use here checks for null first.
     */
    public CouponViewModel viewModel;
    /**
     * Assigned in setData, not in the constructors, so isAlive, setDark and the dialog builders
     * see null before the first bind.
     */
    private Context mContext;
    private ImageView closeImage;
    private ImageView titleInfoImage;
    private FrameLayout mLoadingView;//轮询等待遮罩
    /**
     * Latest params from setData. Its comeFrom survives rebinds, because setData copies an old
     * non-empty value onto the new params.
     */
    private PdCouponParams pdCouponParams;
    /**
     * Gets "openLayer" and "closeLayer" from the sheet's show and dismiss listeners, plus every
     * value posted to eventLiveData.
     */
    private PdCouponLayerListener layerListener;//优惠层动态回调

    /**
     * 优惠详情，默认隐藏，点击后显示
     */
    public PdDiscountInfoDetailView discountInfoDetailView;//优惠详情
    /**
     * Overlay that hosts the detail panel. Its VISIBLE state is what the back key handler and the
     * decor touch handler test to decide whether the panel is open.
     */
    public FrameLayout detailViewLayout;

    /**
     * Shared by the storm scroll listener, which reads the first completely visible position from
     * it to select a tab.
     */
    public LinearLayoutManager mLinearLayoutManager;
    public PdTitleAdapter mTitleAdapter;//标题Tab的Adapter

    /**
     * Replaced by a new dialog each time openLayerCenter delivers needShow true; needShow false
     * dismisses only the latest one.
     */
    public CenterLayerDialog centerDialog;//居中弹窗
    /**
     * Rebuilt for every view that arrives through openLayer, and dismissed by any value on
     * closeInLayer.
     */
    public UnBottomDialog inLayerDialog;//层内打开的底部弹窗
    /**
     * Cleared and then set from couponBrandMember in each setData; the close report sends "2" when
     * true and "1" otherwise.
     */
    private boolean mIsBrandMember = false; //是否是品牌会员
    /**
     * Copied from the bottom button's own lastClickTime just before each outside-tap debounce
     * check.
     */
    private long lastClickTime = 0;
    /**
     * In milliseconds: an outside tap within 500 ms of a bottom button click does not close the
     * detail panel.
     */
    private final static long DEBOUNCE_INTERVAL = 500;

    public PdDiscountDataUtils.CouponLayerResult dataResult;
    /**
     * The observers are kept as fields so that setData registers the same instances on each
     * LiveData every time it runs.
     */
    private Observer openLayerObserver;
    private Observer openLayerObserverCenter;
    private Observer closeInLayerObserver;
    private Observer bottomButtonViewObserver;
    private Observer loadingObserver;
    private Observer actionOutObserver;

    public CouponViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Both constructors only inflate and wire children through initView; no data or view model
     * exists until setData.
     */
    public PdDiscountInfoView(Context context) {
        super(context);
        initView();
    }

    public PdDiscountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates lib_pd_coupon_view straight into this LinearLayout, finds the children and sets the
     * list layout managers. The observers are built here but registered only in setData, because
     * registering needs the activity as lifecycle owner.
     */
    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lib_pd_coupon_view, this);

        rootRoot = view.findViewById(R.id.pd_discount_info_container);
        discountTitle = view.findViewById(R.id.pd_discount_info_title);
        discountTitleRecycle = view.findViewById(R.id.pd_discount_info_recycle_title);//标题Tab列表
        discountRecycle = view.findViewById(R.id.pd_discount_info_recycle);
        bottomButtonView = view.findViewById(R.id.pd_bottom_layout);
        mLoadingView = view.findViewById(R.id.pd_coupon_loading_layout);
        // Registers this view as the button's IShowDetailView, so the button's show and close
        // calls come back into setDetailInfoVisible.
        bottomButtonView.setInterfaceView(this);
        detailViewLayout = view.findViewById(R.id.detail_view_framelayout);
        closeImage = view.findViewById(R.id.pd_discount_info_icon_close);
        titleInfoImage = view.findViewById(R.id.pd_discount_info_icon_i);

        // Only one of the two caching setups is applied, depending on the switch result; the other
        // setting keeps RecyclerView's default.
        if (k.e("JDProductdetail", "discountRecycleViewPool", "enable", "true", "true")) {
            // 设置指定类型节点的回收池的大小
            discountRecycle.getRecycledViewPool().setMaxRecycledViews(1002, 8);
        } else {
            // recycle的childView的缓存个数默认为2个 这里根据需求设置 适当调大可提升滑动的流畅性
            discountRecycle.setItemViewCacheSize(20);
        }
        // Kept in a field so the storm scroll listener and the scroll helpers all work on the same
        // manager.
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        discountRecycle.setLayoutManager(mLinearLayoutManager);
        discountTitleRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Accepts only a View and builds a fresh bottom dialog for each one, themed from
        // pdCouponParams.isDark. That read is safe because setData assigns pdCouponParams before
        // it registers this observer.
        openLayerObserver = new Observer() {

            @Override
            public void onChanged(Object obj) {
                if (obj instanceof View) {
                    View inlayer = (View) obj;
                    if (getContext() != null) {
                        inLayerDialog = new UnBottomDialog(getContext());
                        // Screen sizing applies only when mContext is a BaseActivity; before
                        // setData mContext is null and the step is skipped.
                        if (mContext instanceof BaseActivity) {
                            PdScreenUtils.setDialogParams(inLayerDialog, (Activity) mContext);
                        }
                        inLayerDialog.setButtonColor(0);
                        boolean dialogWithoutFloderScreen = UnAndroidUtils.isFoldScreen();
                        inLayerDialog.setDialogWithoutFloderScreen(dialogWithoutFloderScreen);
                        inLayerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        inLayerDialog.mTitleContentLayout.setBackgroundResource(com.jd.lib.productdetail.core.utils.PDUtils.getColorWithTheme(pdCouponParams.isDark, R.drawable.lib_pd_coupon_common_dialog_bg, R.drawable.lib_pd_coupon_common_dialog_bg_dark));
                        inLayerDialog.setTitleTextColor(getContext().getResources().getColor(R.color.pd_common_black));
                        inLayerDialog.setDarkMode(pdCouponParams.isDark);
                        // A View can have only one parent, so it is detached first. This lets the
                        // same view be shown again in a new dialog without addView throwing
                        // IllegalStateException.
                        if (inlayer.getParent() instanceof ViewGroup) {
                            ((ViewGroup) inlayer.getParent()).removeView(inlayer);
                        }
                        inLayerDialog.addContentWithHeight(inlayer, null, true);
                        // Shows only while the activity is at least RESUMED and the dialog is not
                        // already showing; otherwise the dialog is built but stays hidden.
                        if (isAlive() && !inLayerDialog.isShowing()) {
                            inLayerDialog.show();
                        }
                    }
                }
            }
        };
        // Unlike the other observers this one casts without an instanceof check, so only a
        // CenterLayerInfo or null may be posted to openLayerCenter; null is ignored.
        openLayerObserverCenter = new Observer() {

            @Override
            public void onChanged(Object arg) {
                CenterLayerInfo layerInfoEntity = (CenterLayerInfo) arg;
                if (layerInfoEntity != null) {
                    if (getContext() != null) {
                        // needShow false works as a close command: it dismisses the latest
                        // centerDialog, if any, and returns without building a new one.
                        if(!layerInfoEntity.needShow){
                            if (centerDialog != null) {
                                centerDialog.dismiss();//关闭弹窗
                            }
                            return;
                        }
                        // A new dialog is built for each show. layerInfo is assigned before show()
                        // so the dialog already holds its data when it appears.
                        centerDialog = new CenterLayerDialog(getContext(), R.style.lib_pd_coupon_dialog_style);
                        centerDialog.setOnDismissListener(new CenterDialogDismissListener());
                        if (isAlive() && !centerDialog.isShowing()) {
                            centerDialog.layerInfo = layerInfoEntity;
                            centerDialog.show();
                        }
                    }
                }

            }
        };

        // The posted value is ignored; any emission dismisses the nested dialog if it is showing.
        closeInLayerObserver = new Observer() {
            @Override
            public void onChanged(Object obj) {
                if (inLayerDialog != null && inLayerDialog.isShowing()) {
                    inLayerDialog.dismiss();
                }
            }
        };

        // Non-Boolean values are ignored. A true value still has to pass the params checks in
        // setBottomButtonViewVisible before the button appears.
        bottomButtonViewObserver = new Observer() {
            @Override
            public void onChanged(Object o) {
                if (o instanceof Boolean) {
                    boolean isVisibility = (boolean) o;
                    setBottomButtonViewVisible(isVisibility);
                }
            }
        };

        // Boolean values toggle the loading mask, still subject to the config switch inside
        // setLoading.
        loadingObserver = new Observer() {
            @Override
            public void onChanged(Object o) {
                if (o instanceof Boolean) {
                    boolean isLoading = (boolean) o;
                    setLoading(isLoading);
                }
            }
        };

        // The string "closeLayer" dismisses the main sheet first; every value, including that one,
        // is then forwarded to layerListener. The sheet's dismiss listener also sends
        // "closeLayer", so a showing sheet yields that value twice.
        actionOutObserver = new Observer() {
            @Override
            public void onChanged(Object o) {
                if(o instanceof String && TextUtils.equals((String) o, "closeLayer")){
                    if(couponLayerDialog != null){
                        couponLayerDialog.dismiss();
                    }
                }
                if (layerListener != null) {
                    layerListener.onAction(o);
                }
            }
        };

        // Only dismisses the sheet; all cleanup and the close report happen in the dismiss
        // listener set in initJdBottomDialog.
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                if (couponLayerDialog != null) {
                    couponLayerDialog.dismiss();
                }
            }
        });

        // A tap on the dimmed area around the detail panel closes it through closeView's click
        // handler, the same path as the panel's own close button.
        detailViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                if (null != discountInfoDetailView && discountInfoDetailView.closeView != null) {
                    discountInfoDetailView.closeView.performClick();
                }
            }
        });
    }

    /**
     * Title color follows the theme. The background is changed only when mContext is an Activity,
     * because dialogBigScreenMode needs an Activity.
     */
    private void setDark(boolean isDark) {
        discountTitle.setTextColor(mContext.getResources().getColor(isDark ? R.color.pd_color_cccccc : R.color.pd_color_1A1A1A));
        if (mContext instanceof Activity) {
            boolean isBigScreen = PdScreenUtils.dialogBigScreenMode((Activity) mContext);
            changeRadius(isBigScreen, isDark);
        }
    }

    /**
     * Main binding entry. With null params or a null discountLayerEntity it only clears the
     * loading flag and leaves the view unchanged. Otherwise it resets the per-bind state, wires
     * the view model, restyles the dialog and refreshes the list and detail data, in that order.
     */
    public void setData(Context context, PdCouponParams couponParams) {
        // Clears any loading mask left from an earlier poll before the rebind, through the
        // observer registered in the previous setData.
        if (viewModel != null && null != viewModel.loading) {
            viewModel.loading.setValue(false);
        }
        if (couponParams != null && couponParams.discountLayerEntity != null) {
            // The button is hidden on every bind; only a true value on bottomButtonVisible, passed
            // through setBottomButtonViewVisible, shows it again.
            bottomButtonView.setVisibility(GONE);
            mIsBrandMember = false;
            // preferFlag drops the 8 dp side padding, so the list runs edge to edge.
            if(couponParams.getDiscountLayerEntity().preferFlag){
                discountRecycle.setPadding(0, 0, 0, 0);
            }else{
                discountRecycle.setPadding(PDUtils.dip2px(context, 8), 0, PDUtils.dip2px(context, 8), 0);

            }
            // The previous non-empty comeFrom overwrites the new one. For example, old "benefit"
            // and new "x" leave the new params with "benefit", so a value set by setComeFrom
            // survives rebinds.
            if (pdCouponParams != null && !TextUtils.isEmpty(pdCouponParams.comeFrom)) {
                couponParams.comeFrom = pdCouponParams.comeFrom;
            }
            this.pdCouponParams = couponParams;
            // setOnScrollListener keeps a single listener, so repeated storm binds replace the old
            // listener instead of adding more. The listener captures this call's couponParams.
            if (couponParams.discountLayerEntity.isStorm()) {
                //监听滚动刷新tab
                discountRecycle.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (couponParams != null && couponParams.discountLayerEntity != null
                                && couponParams.discountLayerEntity.isStorm()) {
                            if (mTitleAdapter != null && mLinearLayoutManager != null) {
                                // findFirstCompletelyVisibleItemPosition returns
                                // RecyclerView.NO_POSITION (-1) when no row fits fully, and that
                                // value is passed through as is.
                                mTitleAdapter.setSelectedPosition(mLinearLayoutManager.findFirstCompletelyVisibleItemPosition());
                            }
                        }
                    }
                });
            }
            if (couponParams.getDiscountLayerEntity().couponBrandMember) {
                mIsBrandMember = true;
            }
            // Wiring happens only for a BaseActivity context. With the activity as lifecycle
            // owner, LiveData stops delivering to these observers once the activity is destroyed.
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                // 初始化 viewModel
                viewModel = PdCouponUtils.getViewModel(activity, couponParams.uniquenessKey);
                viewModel.couponParams = couponParams;
                viewModel.openLayer.observe(activity, openLayerObserver);
                viewModel.eventLiveData.observe(activity, actionOutObserver);
                viewModel.closeInLayer.observe(activity, closeInLayerObserver);
                viewModel.openLayerCenter.observe(activity, openLayerObserverCenter);
                viewModel.bottomButtonVisible.observe(activity, bottomButtonViewObserver);
                viewModel.loading.observe(activity, loadingObserver);
            }
            // Set after the view model wiring but before initJdBottomDialog and setDark, which
            // both read mContext.
            this.mContext = context;
            // Builds the sheet on the first call only, but restyles it on every call so a theme
            // change takes effect.
            initJdBottomDialog(couponParams.isDark);
            if (couponParams.isDark) {
                // The close icon image key is chosen by theme: the first key for dark, the second
                // for light.
                PDCalorieImageUtil.get().display("3400", closeImage);
            } else {
                PDCalorieImageUtil.get().display("3399", closeImage);
            }
            // The info icon appears only in storm mode with a preferenceTitleDesc. Its click reads
            // the desc again from the captured params at click time.
            if (couponParams.discountLayerEntity.isStorm() && null != couponParams.discountLayerEntity.preferenceTitleDesc) {
                titleInfoImage.setVisibility(VISIBLE);
                if (couponParams.isDark) {
                    PDIconFontUtil.setImageIcon(titleInfoImage, R.string.lib_pd_coupon_icon_30_info).colorRes(R.color.pd_color_818181);
                } else {
                    PDIconFontUtil.setImageIcon(titleInfoImage, R.string.lib_pd_coupon_icon_30_info).colorRes(R.color.pd_color_888B94);
                }
                titleInfoImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.onViewPreClickedStatic(v);
                        PreferenceTitleDesc preferenceTitleDesc = couponParams.discountLayerEntity.preferenceTitleDesc;
                        showInfoDialog(preferenceTitleDesc);
                    }
                });
            } else {
                titleInfoImage.setVisibility(GONE);
            }
            setDark(couponParams.isDark);

            // Falls back to the built-in string when the entity has no title.
            if (!TextUtils.isEmpty(couponParams.getDiscountLayerEntity().title)) {
                discountTitle.setText(couponParams.getDiscountLayerEntity().title);
            } else {
                discountTitle.setText(getContext().getString(R.string.JDPD_YOUHUI));
            }

            // The data-change listener keeps the context and params from this first bind. Later
            // params reach the adapter only through updateCouponParams below.
            if (diacountRecycleAdapter == null) {
                diacountRecycleAdapter = new PdCouponLayerRecycleAdapter(context, couponParams);
                diacountRecycleAdapter.dataChangeListener = new CouponDataChangeListener(this, context, couponParams);
                discountRecycle.setAdapter(diacountRecycleAdapter);
            }
            // noScroll keeps the reader in place: savePosition reapplies the current first visible
            // row and its top offset. Otherwise the list jumps back to the first row.
            if (couponParams.noScroll) {
                savePosition();
            } else {
                if (discountRecycle != null)
                    discountRecycle.scrollToPosition(0);
            }

            // Runs after the scroll choice, so the new params are rendered at the position chosen
            // above.
            diacountRecycleAdapter.updateCouponParams(couponParams);

            // The detail data comes from the adapter's items, which the previous line has just
            // refreshed.
            setDetailInfoViewData(couponParams);
        }
    }

    //设置优惠详情数据
    public void setDetailInfoViewData(PdCouponParams couponParams) {
        if (null == discountInfoDetailView) {
            discountInfoDetailView = new PdDiscountInfoDetailView(mContext);
            discountInfoDetailView.setCloseListener(this);
            // A clickable view with an empty listener consumes taps inside the panel, so they do
            // not reach detailViewLayout's listener, which closes the panel.
            discountInfoDetailView.setClickable(true);
            discountInfoDetailView.setFocusable(true);
            discountInfoDetailView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // Data is pushed only when cardBenefitBottom and its leftTotal exist; otherwise the detail
        // view keeps whatever it showed before.
        if (couponParams != null && couponParams.discountLayerEntity != null && couponParams.discountLayerEntity.cardBenefitPreferenceChildVo != null) {
            //添加数据到详情页
            WarBusinessCartBenefitBottom mWarBuss = couponParams.discountLayerEntity.cardBenefitPreferenceChildVo.cardBenefitBottom;
            if (null != mWarBuss && mWarBuss.leftTotal != null) {
                // Replaced by the adapter's own list object when the adapter exists, so the detail
                // view reads the same list the adapter renders; the fresh empty list is used only
                // without an adapter.
                ArrayList<PdDistLayerItemEntity> jsonObjects = new ArrayList<>();
                if (diacountRecycleAdapter != null) {
                    jsonObjects = diacountRecycleAdapter.items;
                }
                // The dark flag comes from the pdCouponParams field rather than the argument; when
                // setData calls this, both are the same object.
                discountInfoDetailView.setData(
                        mContext,
                        jsonObjects,
                        couponParams.discountLayerEntity.cardBenefitPreferenceChildVo.cardBenefitBottom,
                        couponParams.discountLayerEntity.cardBenefitPreferenceChildVo.cardBenefitBottom.leftTotal.operationContent,
                        pdCouponParams.isDark,
                        couponParams);
            }
        }
    }

    /**
     * 添加展示加载UI
     */
    public void setLoading(boolean isShow) {
        // With the switch off the mask is never toggled and keeps its current visibility.
        if (!ConfigSwitch.isEnabled("JDProductdetail", "couponShowLoading", "enable", "true", "true")) {
            return;
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * 打开优惠层
     *
     * @param type 要跳转到的档位viewType
     */
    public void openCouponLayer(int type) {
        // Shows the sheet first, then positions the list. A type above zero jumps to the first row
        // of that viewType. In storm mode the jump is posted 200 ms later on this view's handler,
        // so it runs after the show call returns. Zero or less scrolls to the top only in storm
        // mode and otherwise keeps the position.
        openCouponLayer(this, false);
        if (type > 0) {//跳到对应的档位
            if (isStorm()) {//暴风需要延迟
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToType(type);
                    }
                }, 200);
            } else {
                scrollToType(type);
            }
        } else {
            if (isStorm()) {
                scrollToTop();
            }
        }
    }

    /**
     * 打开优惠层
     *
     * @param bizType 根据bizType跳转到指定档位
     */
    public void openCouponLayerByBizType(String bizType) {
        // Same flow as openCouponLayer(int), but it matches rows by bizType; a null or empty
        // bizType counts as no target.
        openCouponLayer(this, false);
        if (!TextUtils.isEmpty(bizType)) {//跳到对应的档位
            if (isStorm()) {//暴风需要延迟
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBizType(bizType);
                    }
                }, 200);
            } else {
                scrollToBizType(bizType);
            }
        } else {
            if (isStorm()) {//首档
                scrollToTop();
            }
        }
    }

    /**
     * The view is added to the sheet at a 0.8 height ratio on every call. Resetting exposure and
     * selection and calling show happen only when the activity is RESUMED and the sheet is not
     * already showing. isBigScreen is not read here.
     */
    private void openCouponLayer(View custom, boolean isBigScreen) {
        if (null != couponLayerDialog) {
            couponLayerDialog.addContentWithHeight(custom, null, 0.8f);
            if (isAlive() && !couponLayerDialog.isShowing()) {
                //曝光
                if (diacountRecycleAdapter != null) {
                    if (diacountRecycleAdapter.couponParams != null) {
                        // A fresh empty record list lets the adapter report each row's exposure
                        // again for this opening.
                        diacountRecycleAdapter.couponParams.couponLayerExpRecord = new ArrayList<>();
                    }
                    // Coming from the benefit page with a benefit child that has an expression:
                    // select the benefit child, clear the main entry and both of its expressions,
                    // then rebind so the list shows the new selection.
                    if (pdCouponParams != null && pdCouponParams.discountLayerEntity != null &&
                            TextUtils.equals(pdCouponParams.comeFrom, PdCouponLayerHelper.PD_DISCOUNT_COMEFROM_BENEFIT)
                            && pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo != null && pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.expression != null) {
                        pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.selected = true;
                        pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.expression.selected = true;
                        pdCouponParams.discountLayerEntity.selected = false;
                        if (pdCouponParams.discountLayerEntity.expression != null) {
                            pdCouponParams.discountLayerEntity.expression.selected = false;
                        }
                        if (pdCouponParams.discountLayerEntity.expressionFuture != null) {
                            pdCouponParams.discountLayerEntity.expressionFuture.selected = false;
                        }
                        setData(mContext, pdCouponParams);
                    } else if (pdCouponParams != null && pdCouponParams.discountLayerEntity != null
                            && pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo != null && pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.expression != null
                            && pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.expression.selected
                    ) {
                        //prefere楼层有选中的时
                        if (pdCouponParams.discountLayerEntity.expression != null) {
                            pdCouponParams.discountLayerEntity.selected = true;
                            pdCouponParams.discountLayerEntity.expression.selected = true;
                            pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.expression.selected = false;
                            pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.selected = false;
                        } else if (pdCouponParams.discountLayerEntity.expressionFuture != null) {
                            pdCouponParams.discountLayerEntity.selected = true;
                            pdCouponParams.discountLayerEntity.expressionFuture.selected = true;
                            pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.expression.selected = false;
                            pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.selected = false;
                        }
                        setData(mContext, pdCouponParams);
                    } else {
                        // With no selection change, a plain refresh is enough. In storm mode each
                        // tab also reports exposure.
                        diacountRecycleAdapter.notifyDataSetChanged();
                        // 上报各Tab曝光，首个Tab为锚点
                        if (pdCouponParams != null && pdCouponParams.discountLayerEntity != null && pdCouponParams.discountLayerEntity.isStorm()
                                && mTitleAdapter != null && mTitleAdapter.tabList != null) {
                            for (int i = 0; i < mTitleAdapter.tabList.size(); i++) {
                                if(viewModel != null){
                                    PdDiscountDataUtils.CouponLayerResult.PositonData data = mTitleAdapter.tabList.get(i);
                                    JDJSONObject json = new JDJSONObject();
                                    json.put("tab_name", data.name);
                                    // Only the first tab is the anchor: with three tabs, isAnchor
                                    // goes out as 1, 0, 0.
                                    json.put("isAnchor", (i == 0) ? 1 : 0);
                                    String spm3_54 = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54, "second_tab");
                                    viewModel.trackExpoWithSpm("Productdetail_v14PromotionSpecTabExpo", json.toJSONString(), "", spm3_54);
                                }
                            }
                        }
                    }

                    // Clears the adapter's one-shot exposure flags so the "more", bottom-all and
                    // bottom-tips blocks can report again on this opening.
                    diacountRecycleAdapter.dsjMoreExposed = false;
                    diacountRecycleAdapter.bottomAllExposed = false;
                    diacountRecycleAdapter.bottomTipsExposed = false;
                }
                couponLayerDialog.show();
            }
        }
    }

    //处理大屏左右间隙的问题
    private void changeRadius(boolean pdscreenMode, boolean isDark) {
        if (rootRoot != null) {
            int resId = -1;
            if (pdscreenMode) {
                if (isDark) {
                    resId = R.drawable.lib_pd_coupon_layer_bg_dark_big;
                } else {
                    resId = R.drawable.lib_pd_coupon_layer_bg_big;
                }
            } else {
                if (isDark) {
                    resId = R.drawable.lib_pd_coupon_layer_bg_dark;
                } else {
                    resId = R.drawable.lib_pd_coupon_layer_bg;
                }
            }
            rootRoot.setBackgroundResource(resId);
        }
    }

    /**
     * The show and dismiss listeners are attached once, when the dialog is created. Screen params,
     * theme, and the key and touch listeners are set again on every call, each replacing the
     * previous one.
     */
    private void initJdBottomDialog(boolean isDark) {
        if (couponLayerDialog == null) {
            couponLayerDialog = new UnBottomDialog(getContext());
            couponLayerDialog.setButtonColor(0);
            boolean dialogWithoutFloderScreen = UnAndroidUtils.isFoldScreen();
            couponLayerDialog.setDialogWithoutFloderScreen(dialogWithoutFloderScreen);
            couponLayerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears tab click and exposure flags and expoNative, so the next opening
                    // reports native exposure again.
                    if (pdCouponParams != null) {
                        pdCouponParams.isTabClick = false;
                        pdCouponParams.isTabExpo = false;
                        if (pdCouponParams.discountLayerEntity != null) {
                            if (pdCouponParams.discountLayerEntity.expression != null) {
                                pdCouponParams.discountLayerEntity.expression.expoNative = false;
                            }
                            if (pdCouponParams.discountLayerEntity.expressionFuture != null) {
                                pdCouponParams.discountLayerEntity.expressionFuture.expoNative = false;
                            }
                        }
                    }
                    // The view model steps are wrapped so that an exception is only reported and
                    // layerListener is still told "closeLayer".
                    try {
                        if (viewModel != null) {
                            viewModel.currentKey = "";
                            if (null != viewModel.loading) {
                                viewModel.loading.setValue(false);
                            }
                            // 关闭弹窗上报
                            JDJSONObject json = new JDJSONObject();
                            json.put("type", mIsBrandMember ? "2" : "1");
                            String spm3_53 = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_53, "close_button");
                            viewModel.trackClick("Productdetail_BrandMemToast_Close", json.toJSONString(), spm3_53);
                        }
                    } catch (Exception e) {
                        ExceptionReporter.reportExceptionToBugly(e);
                    }
                    if (layerListener != null) {
                        layerListener.onAction("closeLayer");
                    }
                }
            });
            // layerListener hears "openLayer" each time the sheet actually becomes visible.
            couponLayerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (layerListener != null) {
                        layerListener.onAction("openLayer");
                    }
                }
            });
        }
        // Screen params need an Activity, so they are skipped while mContext is null or not an
        // Activity.
        if (mContext instanceof Activity) {
            PdScreenUtils.setDialogParams(couponLayerDialog, (Activity) mContext);
        }
        couponLayerDialog.mTitleContentLayout.setBackgroundResource(com.jd.lib.productdetail.core.utils.PDUtils.getColorWithTheme(isDark, R.drawable.lib_pd_coupon_common_dialog_bg, R.drawable.lib_pd_coupon_common_dialog_bg_dark));
        couponLayerDialog.setTitleTextColor(getResources().getColor(R.color.pd_common_black));
        couponLayerDialog.setDarkMode(isDark);
        // On back key release, an open detail panel is closed and the key is consumed. Otherwise
        // false lets the dialog's own back handling run.
        couponLayerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 详情层展开时，返回键先关闭详情层
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (detailViewLayout != null && detailViewLayout.getVisibility() == View.VISIBLE) {
                        onClose();
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            }
        });
        // While the detail panel is open, a touch release outside detailViewLayout's visible rect
        // closes it. The debounce blocks it within 500 ms of a bottom button click: a click at
        // 1000 ms and a tap at 1300 ms give 300, not above 500, so nothing closes.
        couponLayerDialog.getWindow().getDecorView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Rect start = new Rect();
                    if (detailViewLayout != null && detailViewLayout.getVisibility() == View.VISIBLE) {
                        detailViewLayout.getGlobalVisibleRect(start);
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        if (!start.contains(x, y)) {
                            if (null != bottomButtonView) {
                                lastClickTime = bottomButtonView.lastClickTime;
                            }
                            if (System.currentTimeMillis() - lastClickTime > DEBOUNCE_INTERVAL) {
                                if (null != discountInfoDetailView && null != discountInfoDetailView.closeView) {
                                    discountInfoDetailView.closeView.performClick();
                                }
                            }
                            // Any outside release is consumed while the panel is open, whether or
                            // not the debounce let it close.
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * True only for a BaseActivity context in RESUMED state. Before setData, or with any other
     * context, it is false, which blocks every show guarded by it in this class.
     */
    private boolean isAlive() {
        if (mContext instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mContext;
            return activity != null && activity.getLifecycle() != null && activity.getLifecycle().getCurrentState() != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
        return false;
    }

    /**
     * Ignored in storm mode for the benefit source, and also ignored before setData because there
     * are no params to store it in.
     */
    public void setComeFrom(String comeFrom) {
        //从权益返回不能设置come_from
        if (isStorm() && PdCouponLayerHelper.PD_DISCOUNT_COMEFROM_BENEFIT.equals(comeFrom)) {
            return;
        }
        if (pdCouponParams != null) {
            pdCouponParams.comeFrom = comeFrom;
        }
    }


    /**
     * False until setData has stored params with a discount entity.
     */
    public boolean isStorm() {
        if (pdCouponParams != null && pdCouponParams.discountLayerEntity != null) {
            return pdCouponParams.discountLayerEntity.isStorm();
        }
        return false;
    }

    /**
     * Builds a vertical body with one row per desc item, each a name followed by its value 2 dp to
     * the right, and shows it in a JDDialog titled by the desc. A null descList gives an empty
     * body.
     */
    private void showInfoDialog(PreferenceTitleDesc preferenceTitleDesc) {
        if (pdCouponParams == null) return;

        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setPadding(PDUtils.dip2px(mContext, 12), PDUtils.dip2px(mContext, 16), PDUtils.dip2px(mContext, 12), PDUtils.dip2px(mContext, 16));
        GradientDrawable backgroud = new GradientDrawable();
        backgroud.setColor(getResources().getColor(pdCouponParams.isDark ? R.color.pd_color_141414 : R.color.pd_color_F7F8FC));
        backgroud.setCornerRadius(PDUtils.dip2px(mContext, 4));
        parent.setBackground(backgroud);

        if (preferenceTitleDesc.descList != null) {
            for (int i = 0; i < preferenceTitleDesc.descList.size(); i++) {
                DescListItem item = preferenceTitleDesc.descList.get(i);
                LinearLayout rootItem = new LinearLayout(getContext());
                rootItem.setOrientation(LinearLayout.HORIZONTAL);
                TextView name = new TextView(getContext());
                name.setText(item.name);
                name.setTextColor(getResources().getColor(pdCouponParams.isDark ? R.color.pd_color_E6E6E6 : R.color.pd_color_1A1A1A));
                name.setTextSize(13);
                rootItem.addView(name);

                TextView value = new TextView(getContext());
                value.setText(item.value);
                value.setTextColor(getResources().getColor(pdCouponParams.isDark ? R.color.pd_818181 : R.color.pd_color_888B94));
                value.setTextSize(13);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = PDUtils.dip2px(mContext, 2);
                rootItem.addView(value, lp);

                ViewGroup.MarginLayoutParams lpRoot = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Rows after the first get an 8 dp top gap; with three items the top margins are
                // 0, 8 and 8 dp.
                if (i != 0) {
                    lpRoot.topMargin = PDUtils.dip2px(mContext, 8);
                }
                parent.addView(rootItem, lpRoot);
            }
        }

        // The left button text is empty and the right button uses the desc's buttonText.
        final JDDialog jdDialog = JDDialogFactory.getInstance().createJdDialogWithStyle10(getContext(), preferenceTitleDesc.title, null, parent, "", preferenceTitleDesc.buttonText, true);
        // The right button reports button_sort 1 and dismisses; cancelling the dialog reports
        // button_sort 2 instead.
        jdDialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                if (viewModel != null) {
                    // 点击文案上报
                    JDJSONObject json = new JDJSONObject();
                    json.put("button_sort", "1");
                    viewModel.trackClick("Productdetail_PromotionTcExplain", json.toJSONString());
                }
                jdDialog.dismiss();
            }
        });
        jdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (viewModel != null) {
                    // 取消点击上报
                    JDJSONObject json = new JDJSONObject();
                    json.put("button_sort", "2");
                    viewModel.trackClick("Productdetail_PromotionTcExplain", json.toJSONString());
                }
            }
        });
        // The exposure reports are sent right before show, and only when the view model exists.
        if (viewModel != null) {
            // 曝光上报
            viewModel.trackClick("Productdetail_v14PromotionSpecExample", null);
            viewModel.trackExpoWithSpm("Productdetail_PromotionTcExplainExpo", "", "", "");
        }
        if (null != pdCouponParams) {
            jdDialog.setDarkMode(pdCouponParams.isDark);
        }
        jdDialog.show();
    }

    /**
     * Linear search for the first row whose bizType equals the argument. TextUtils.equals makes
     * the search null-safe, so a row with a null bizType never matches a non-empty argument. A
     * match is scrolled to the top edge; with no match, storm mode goes to the top and other modes
     * stay put. Exceptions are reported, not rethrown.
     */
    private void scrollToBizType(String bizType) {
        try {
            if (diacountRecycleAdapter != null && diacountRecycleAdapter.items != null && discountRecycle != null) {
                int rvIndex = -1;
                for (int i = 0; i < diacountRecycleAdapter.items.size(); i++) {
                    PdDistLayerItemEntity bean = diacountRecycleAdapter.items.get(i);
                    if (TextUtils.equals(bean.bizType, bizType)) {
                        rvIndex = i;
                        break;
                    }
                }
                if (rvIndex >= 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) discountRecycle.getLayoutManager();
                    if (layoutManager != null) {
                        //滑动到指定的position位置
                        layoutManager.scrollToPositionWithOffset(rvIndex, 0);
                    }
                } else {
                    if (isStorm()) {
                        scrollToTop();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Same search as scrollToBizType, but it compares viewType, and it has no exception guard.
     */
    private void scrollToType(int type) {
        if (diacountRecycleAdapter != null && diacountRecycleAdapter.items != null && discountRecycle != null) {
            int rvIndex = -1;
            for (int i = 0; i < diacountRecycleAdapter.items.size(); i++) {
                PdDistLayerItemEntity bean = diacountRecycleAdapter.items.get(i);
                if (bean.viewType == type) {
                    rvIndex = i;
                    break;
                }
            }
            if (rvIndex >= 0) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) discountRecycle.getLayoutManager();
                if (layoutManager != null) {
                    //滑动到指定的position位置
                    layoutManager.scrollToPositionWithOffset(rvIndex, 0);
                }
            } else {
                if (isStorm()) {
                    scrollToTop();
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }


    /**
     * 优惠信息变更
     */
    public void reBuildData() {
        // Posts -3 on refreshState for its observers. postValue delivers later on the main thread,
        // and nothing happens before the view model exists.
        if (viewModel != null && null != viewModel.refreshState) {
            viewModel.refreshState.postValue(-3);
        }
    }

    /**
     * 设置详情页的父布局可见度
     */
    public void setDetailInfoVisible(boolean isVisible) {
        // The panel height is 54% of the app height minus the bottom button. For example, 2000 px
        // and a 150 px button give (int)(2000*0.54) - 150 = 930. The cast requires mContext to be
        // a BaseActivity.
        final int detailHeight = (int) (PDUtils.getAppHeight((BaseActivity) mContext) * 0.54) - bottomButtonView.getHeight();
        Animator translationY;
        Animator alphas;
        AnimatorSet animatorSet = null;
        if (isVisible) {
            // Opening re-parents the detail view into the overlay, aligned to its bottom, removing
            // it from any earlier parent first.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, detailHeight);
            lp.gravity = Gravity.BOTTOM;
            if (discountInfoDetailView != null && discountInfoDetailView.getParent() != null) {
                ((ViewGroup) discountInfoDetailView.getParent()).removeView(discountInfoDetailView);
            }
            detailViewLayout.addView(discountInfoDetailView, lp); //添加详情页
            discountInfoDetailView.setClickable(true);
            discountInfoDetailView.setFocusable(true);
            detailViewLayout.setVisibility(VISIBLE);
            //从下到上动画
            translationY = ObjectAnimator.ofFloat(discountInfoDetailView, "translationY", (float) PDUtils.dip2px(detailHeight), 0);
            alphas = ObjectAnimator.ofFloat(detailViewLayout, "alpha", 0, 1f);
            //设置插值器
            translationY.setInterpolator(new LinearInterpolator());
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(
                    translationY,
                    alphas
            );
            // The left button is disabled for the whole animation; onAnimationEnd enables it
            // again, so taps during the 300 ms run do nothing.
            bottomButtonView.setButtonLeftClickable(false);//设置leftButton不可点
            bottomButtonView.setTips(false, pdCouponParams);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (bottomButtonView != null) {
                        bottomButtonView.setFoldIcon();//更新折叠icon
                    }
                    if (discountInfoDetailView != null) {
                        // The panel's close view also stays disabled until the slide finishes.
                        discountInfoDetailView.setCloseViewClickable(false);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (bottomButtonView != null) {
                        bottomButtonView.setButtonLeftClickable(true); //可以点击
                    }
                    if (discountInfoDetailView != null) {
                        discountInfoDetailView.setCloseViewClickable(true);
                    }
                }
            });
        } else {
            //从上到下的动画
            translationY = ObjectAnimator.ofFloat(discountInfoDetailView, "translationY", 0, (float) PDUtils.dip2px(detailHeight));
            // Closing runs the reverse slide and fade over the same 300 ms.
            alphas = ObjectAnimator.ofFloat(detailViewLayout, "alpha", 1F, 0F);
            //设置插值器
            translationY.setInterpolator(new LinearInterpolator());
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(
                    translationY,
                    alphas
            );
            bottomButtonView.setButtonLeftClickable(false);//设置leftButton不可点
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (bottomButtonView != null) {
                        bottomButtonView.setFoldIcon();//更新折叠icon
                    }
                    if (discountInfoDetailView != null) {
                        discountInfoDetailView.setCloseViewClickable(false);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The overlay goes GONE only at the end, so the back key and touch handlers
                    // still treat the panel as open while it slides out.
                    if (detailViewLayout != null) {
                        if (discountInfoDetailView != null) {
                            detailViewLayout.removeView(discountInfoDetailView);
                            discountInfoDetailView.setCloseViewClickable(true);
                        }
                        detailViewLayout.setVisibility(GONE);

                    }
                    //展示收起状态
                    if (bottomButtonView != null) {
                        bottomButtonView.setButtonLeftClickable(true);//可以点击
                        // Restores the collapsed tips, which the opening path turned off with
                        // false.
                        bottomButtonView.setTips(true, pdCouponParams);
                    }
                }
            });

        }
        // animatorSet is assigned in both branches, so start() always has an animation to run.
        animatorSet.start();
    }

    /**
     * 设置底部按钮是否可见
     */
    public void setBottomButtonViewVisible(boolean isVisibility) {
        // The button shows only for jump-to-order, outside storm mode, when the benefit child is
        // selected and its bottom has a left or right total. bindData runs whenever the benefit
        // child exists and storm is off, even if the button stays hidden. It reads the adapter's
        // list, or an empty list when setData has not created the adapter yet.
        int visible = GONE;
        View realView = bottomButtonView;
        // With a false argument nothing is bound and the button is simply hidden; realView always
        // refers to bottomButtonView.
        if (isVisibility) {
            do {
                if (pdCouponParams != null && pdCouponParams.isJump2Order) {
                    //先判断是否带优惠
                    if (pdCouponParams.discountLayerEntity != null && pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo != null && !pdCouponParams.discountLayerEntity.isStorm()) {
                        bottomButtonView.bindData(pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.cardBenefitBottom, pdCouponParams, diacountRecycleAdapter != null ? diacountRecycleAdapter.items : new ArrayList<PdDistLayerItemEntity>());
                        if (pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.selected && pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.cardBenefitBottom != null && (pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.cardBenefitBottom.leftTotal != null || pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.cardBenefitBottom.rightTotal != null)) {//勾选权益&&满足条件
                            realView = bottomButtonView;
                            visible = VISIBLE;
                        }
                    }
                }
            } while (false);
        }
        realView.setVisibility(visible);
    }

    /**
     * Marks every best-can-receive coupon whose jrBatchId or batchId equals couponKey as received,
     * not just the first. It then posts -1 on refreshState only if at least one matched. The
     * coupon list is fetched again on each loop step.
     */
    public void markCouponReceived(String couponKey) {
        boolean isMartch = false;
        if (pdCouponParams != null && pdCouponParams.getDiscountLayerEntity() != null) {
            for (int i = 0; i < PdDiscountDataUtils.getBestCanReceiveCoupon(pdCouponParams.getDiscountLayerEntity()).size(); i++) {
                JDJSONObject jsonObject = PdDiscountDataUtils.getBestCanReceiveCoupon(pdCouponParams.getDiscountLayerEntity()).get(i);
                if (TextUtils.equals(jsonObject.optString("jrBatchId"), couponKey) || TextUtils.equals(jsonObject.optString("batchId"), couponKey)) {
                    PdDiscountDataUtils.getBestCanReceiveCoupon(pdCouponParams.getDiscountLayerEntity()).get(i).put("isReceived", true);
                    isMartch = true;
                }
            }
            if (isMartch) {
                if (viewModel != null && null != viewModel.refreshState) {
                    viewModel.refreshState.postValue(-1);
                }
            }
        }
    }

    public void screenConfiguration(Configuration configuration) {
        if (viewModel != null) {
            // setValue delivers synchronously, so this must be called on the main thread; the
            // background then follows the new screen mode.
            viewModel.configurationLiveData.setValue(configuration);
        }
        if (mContext instanceof Activity && pdCouponParams != null) {
            boolean isBigScreen = PdScreenUtils.dialogBigScreenMode((Activity) mContext);
            changeRadius(isBigScreen, pdCouponParams.isDark);
        }
    }

    /**
     * PdCouponRightsButtonView.IShowDetailView的show方法
     */
    @Override
    public void show() {
        // Called by the bottom button through IShowDetailView to slide the panel in.
        setDetailInfoVisible(true);
    }

    /**
     * PdCouponRightsButtonView.IShowDetailView的close方法
     */
    @Override
    public void close() {
        // Called by the bottom button to slide the panel out.
        setDetailInfoVisible(false);
    }

    //slot详情页的关闭 listener 回调 PdDiscountInfoDetailView.IShowViewListener
    @Override
    public void onClose() {
        // Called by the detail view's close button; back key and outside taps reach here too.
        setDetailInfoVisible(false);
    }

    /**
     * Reads the first visible row and its top offset, then scrolls back to exactly that spot,
     * pinning the position while the adapter is updated. Exceptions are reported, not rethrown.
     */
    public void savePosition() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) discountRecycle.getLayoutManager();
            if (layoutManager != null) {
                int index = layoutManager.findFirstVisibleItemPosition();
                View firstView = layoutManager.findViewByPosition(index);
                int top = 0;
                if (firstView != null) {
                    top = firstView.getTop();
                }
                //滑动到指定的position位置
                layoutManager.scrollToPositionWithOffset(index, top);
            }
        }catch (Exception e){
            ExceptionReporter.reportExceptionToBugly(e);
        }

    }

    /**
     * 滑动到顶部
     */
    public void scrollToTop() {
        // An offset of 0 puts row 0 flush with the list's top edge.
        if (discountRecycle != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) discountRecycle.getLayoutManager();
            if (layoutManager != null) {
                //滑动到指定的position位置
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
    }

    /**
     * Each attach, such as when the sheet is shown again, asks the adapter to report exposure for
     * its rows.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (diacountRecycleAdapter != null) {
            diacountRecycleAdapter.reportExposure();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the open, close and event callbacks.
     */
    public void setLayerListener(PdCouponLayerListener layerListener) {
        this.layerListener = layerListener;
    }

    /**
     * Hears the list's data changes for this view, so its tab bar follows the rows: the view, the
     * context it was set up in, and the params it was first set with.
     */
    public static class CouponDataChangeListener {
        /**
         * Strong references: the view, its context and those params stay reachable for as long as
         * the adapter keeps this listener.
         */
        public final PdDiscountInfoView discountInfoView;
        public final Context host;
        public final PdCouponParams couponParams;

        public CouponDataChangeListener(PdDiscountInfoView discountInfoView, Context host, PdCouponParams couponParams) {
            this.discountInfoView = discountInfoView;
            this.host = host;
            this.couponParams = couponParams;
        }
    }
}
