/*
 * Shows the product coupon and discount layer as one RecyclerView list, with one row type per
 * item's viewType plus an optional trailing spacer row. updateCouponParams is the main entry: it
 * asks PdDiscountDataUtils.spliceListData for the rows, uses the optional dataChangeListener to
 * drive the tab strip on its PdDiscountInfoView, records rights state on the CouponViewModel,
 * folds the "more" rows, and then notifies the list. The constructor subscribes to three
 * CouponViewModel LiveData streams. These re-run that update, refresh a single row, or expand the
 * folded list, so the view model and the adapter share the items, allItems and foldedItems lists.
 * reportExposure walks the rows currently in items to build one tracking payload, and updateSpacer
 * with scrollTo lets a later section be scrolled to the top of the list.
 */
package com.jd.lib.productdetail.couponlayer.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.graphics.k;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.b_2;
import androidx.room.c_2;

import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.PdCardRightItemParam;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountDataUtils;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.core.entitys.warebusiness.HeadPicGiftInfoEntity;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.core.utils.mta.PDSPMUtils;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.jd.lib.productdetail.couponlayer.PdDiscountInfoView;
import com.jd.lib.productdetail.couponlayer.TitleTabClickListener;
import com.jd.lib.productdetail.couponlayer.holder.PdCouponBenefitContentHolder;
import com.jd.lib.productdetail.couponlayer.holder.PdCouponBottomTipsHolder;
import com.jd.lib.productdetail.couponlayer.holder.PdCouponBrandMemberViewHolder;
import com.jd.lib.productdetail.couponlayer.holder.PdCouponBriefPromotionHolder;
import com.jd.lib.productdetail.couponlayer.holder.PdCouponBriefPromotionHolder14;
import com.jd.lib.productdetail.couponlayer.holder.PdCouponDSJMoreViewHolder;
import com.jd.lib.productdetail.couponlayer.holder.PdCouponHolder14;
import com.jd.lib.productdetail.couponlayer.holder.PdDisCountTopTabHolder;
import com.jd.lib.productdetail.couponlayer.holder.PdDiscountHolderBase;
import com.jd.lib.productdetail.couponlayer.holder.PdHandPriceHolder;
import com.jd.lib.productdetail.couponlayer.holder.PdHandPriceHolder14;
import com.jd.lib.productdetail.couponlayer.holder.PdLineHolder14;
import com.jd.lib.productdetail.couponlayer.holder.PdMoreTitleHolder;
import com.jd.lib.productdetail.couponlayer.holder.PdMoreTitleHolder14;
import com.jd.lib.productdetail.couponlayer.holder.PdNoUseCouponHolder14;
import com.jd.lib.productdetail.couponlayer.holder.PdPayTipsHolder14;
import com.jd.lib.productdetail.couponlayer.holder.PdPromotionBaseHolder;
import com.jd.lib.productdetail.couponlayer.holder.PdPromotionHolder;
import com.jd.lib.productdetail.couponlayer.holder.PdRightsHolder;
import com.jd.lib.productdetail.couponlayer.holder.PromotionLayerCouponBottomAllViewHolder;
import com.jd.lib.productdetail.couponlayer.utils.PdCouponUtils;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.BaseActivity;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import appcontext.AppContextProvider;
import viewmodel.CouponViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Row positions 0 to items.size()-1 map straight to items, and when hasSpacer is true one extra
 * spacer row sits at position items.size(). Every count and view-type lookup below relies on that
 * layout.
 */
public final class PdCouponLayerRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 展示的列表数据
     */
    public ArrayList<PdDistLayerItemEntity> items;
    /**
     * Replaced on every updateCouponParams call. The hand-price holders and reportExposure read
     * it, so it always matches the params that built the current rows.
     */
    public PdDiscountLayerEntity discountLayerEntity;
    /**
     * The constructor sets this only if it is still null, and updateCouponParams overwrites it
     * each time. The observers pass this field back into updateCouponParams, so they always
     * rebuild from the latest params.
     */
    public PdCouponParams couponParams;
    /**
     * Obtained only when the context is a BaseActivity. Otherwise it stays null, no LiveData
     * observers are registered, and the rights and alone-invoke bookkeeping in updateCouponParams
     * is skipped.
     */
    public CouponViewModel viewModel;
    public Context context;
    /**
     * This flag and the next two are set the first time the matching holder attaches. They are
     * never reset in this class, so each of these exposures fires at most once for the life of the
     * adapter.
     */
    public boolean bottomTipsExposed;
    public boolean bottomAllExposed;
    public boolean dsjMoreExposed;
    /**
     * When set, updateCouponParams pushes the splice result into the listener's PdDiscountInfoView
     * and builds or hides its tab strip. When null, only the list rows are updated.
     */
    public PdDiscountInfoView.CouponDataChangeListener dataChangeListener;

    // 根据剩余内容高度更新列表末尾的占位项
    public void updateSpacer(RecyclerView recyclerView, int measureIndex, boolean isStorm) {
        int currentListTotalHeight = 0;
        try {
            currentListTotalHeight = recyclerView.getHeight();
            int total = 0;
            // Only the storm layout measures. Any other call forces the remainder to zero, which
            // removes an existing spacer and sets its height to 0.
            if (isStorm) {
                if (measureIndex < items.size()) {
                    for (int i = measureIndex; i < items.size(); i++) {
                        // Each row is measured through a freshly created and bound holder, not the
                        // one on screen. The width is pinned to the list width and the height is
                        // unspecified, so text wraps as it would in the list.
                        RecyclerView.ViewHolder holder = onCreateViewHolder(recyclerView, ((PdDistLayerItemEntity) items.get(i)).viewType);
                        bindPromotionData(holder, i);
                        holder.itemView.measure(
                                View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        );
                        total += holder.itemView.getMeasuredHeight();
                    }
                } else {
                    // If measureIndex is past the last data row, nothing is measured and the
                    // spacer state is left as it was.
                    return;
                }
            } else {
                currentListTotalHeight = 0;
            }
            currentListTotalHeight = currentListTotalHeight - total;
            if (currentListTotalHeight > 0) {
                // spacerHeight is read by onBindViewHolder when the spacer row binds, so it must
                // be set before the insert or change notification below.
                spacerHeight = currentListTotalHeight;
                if (!hasSpacer) {
                    // The flag is flipped before notifying so that getItemCount()-1 already points
                    // at the new spacer position, which equals items.size().
                    hasSpacer = true;
                    notifyItemInserted(getItemCount() - 1);
                } else {
                    notifyItemChanged(getItemCount() - 1);
                }
            } else {
                if (hasSpacer) {
                    // After hasSpacer is cleared, getItemCount() equals items.size(), which is the
                    // position the spacer had just held.
                    hasSpacer = false;
                    notifyItemRemoved(getItemCount());
                }
                spacerHeight = 0;
            }
        } catch (Exception e) {
            //ignore
        }


    }

    /**
     * Holder for the trailing spacer row, view type 9999. Its plain View gets its height from
     * spacerHeight in onBindViewHolder.
     */
    public static final class SpacerHolder extends RecyclerView.ViewHolder {
        public SpacerHolder(View view) {
            super(view);
        }
    }

    /**
     * Pixel height of the spacer row, and 0 while there is no spacer. It is only written by
     * updateSpacer.
     */
    public int spacerHeight = 0;
    /**
     * Whether the spacer row is currently part of the adapter. It adds one to getItemCount and
     * makes the last position report view type 9999.
     */
    public boolean hasSpacer = false;
    /**
     * allItems keeps every non-null entry and foldedItems keeps the collapsed subset. allItems is
     * rebuilt on every update; foldedItems only while useFoldedItems is true.
     */
    public ArrayList allItems = null;
    /**
     * Holds the non-"more" rows plus the first showSize rows whose moreType is 100001.
     * getCardRightParams reads allItems instead, so folded-away rows are still included there.
     */
    public ArrayList foldedItems = null;
    //是否是折叠展示
    public boolean useFoldedItems = true;
    /**
     * Reset on every update and set from couponBrandMember. In reportExposure it adds sxbiz_type
     * "1" to the payload.
     */
    public boolean brandMemberFlag = false;

    /**
     * Nothing is initialised unless the context, the params and their discount layer entity are
     * all non-null. In that case every field stays at its default and getItemCount returns 0 until
     * updateCouponParams supplies rows.
     */
    public PdCouponLayerRecycleAdapter(Context context, PdCouponParams couponParams) {
        if (context != null && couponParams != null && couponParams.getDiscountLayerEntity() != null) {
            //页面级的ViewModel
            if (this.viewModel == null && context instanceof BaseActivity) {
                // The view model is looked up per activity under uniquenessKey, so several layers
                // for different keys on one page keep separate state.
                this.viewModel = PdCouponUtils.getViewModel(((BaseActivity) context), couponParams.uniquenessKey);
            }
            discountLayerEntity = couponParams.getDiscountLayerEntity();
            this.context = context;

            if (this.couponParams == null) {
                this.couponParams = couponParams;
            }

            if (viewModel != null) {
                // The observers are tied to the activity's lifecycle, and the BaseActivity cast
                // matches the instanceof check that produced viewModel. For refreshState, a
                // negative value rebuilds all rows and a value of 0 or more refreshes just that
                // row. Example: 4 refreshes row 4; -1 rebuilds and reports exposure; -3 rebuilds
                // without reporting; red-envelope params never report here.
                viewModel.refreshState.observe((BaseActivity) context, value -> {
                    Integer position = (Integer) value;
                    if (position < 0) {
                        updateCouponParams(this.couponParams);
                        if (position != -3 && (this.couponParams != null ? !this.couponParams.isRedEnvelope : true)) {
                            reportExposure();
                        }
                    } else {
                        notifyItemChanged(position);
                    }
                });
                // Fired after a coupon at this position has been opened. Clearing needOpen makes
                // the next bind show it as opened and makes reportExposure log operate "0" for it.
                viewModel.couponOpenedEvent.observe((BaseActivity) context, value -> {
                    Integer position = (Integer) value;
                    if (position < 0) {
                        return;
                    }

                    // Out-of-range positions and null rows are ignored, because the list may have
                    // been rebuilt since the event was posted.
                    if (items != null && position < items.size()) {
                        if (items.get(position) != null) {
                            if (((PdDistLayerItemEntity) items.get(position)).preferenceEntity != null) {
                                ((PdDistLayerItemEntity) items.get(position)).preferenceEntity.needOpen = false;
                                // When the k.e call returns true, the row is refreshed with the
                                // "couponRefresh" payload; otherwise it gets a plain full refresh.
                                if (k.e("JDProductdetail", "couponRefreshCodeUse", "enable", "true", "true")) {
                                    notifyItemChanged(position, "couponRefresh");
                                } else {
                                    notifyItemChanged(position);
                                }
                            }
                        }
                    }
                });
                // A value of -1 rebuilds from the current params. Any other value swaps the
                // visible rows for the unfolded allItems list.
                viewModel.expandAllEvent.observe((BaseActivity) context, value -> {
                    int val = (Integer) value;
                    if (val == -1) {
                        updateCouponParams(this.couponParams);
                        return;
                    }
                    if (items == null) {
                        return;
                    }

                    // If no rows were ever collected, there is nothing to expand and the current
                    // rows stay as they are.
                    if (allItems == null || allItems.isEmpty()) {
                        return;
                    }

                    if (!items.isEmpty()) {
                        items.clear();
                    }
                    items.addAll(allItems);
                    // With folding off, later calls to updateCouponParams keep the full list and
                    // rebuild only allItems.
                    useFoldedItems = false;
                    notifyDataSetChanged();
                });
            }
        }
    }

    // 优惠浮层数据更新
    public void updateCouponParams(PdCouponParams couponParams) {
        if (couponParams == null) {
            ExceptionReporter.reportExceptionToBugly(new RuntimeException("couponlayer pdCouponParams == null "));
            return;
        }
        this.couponParams = couponParams;

        boolean isAloneInvoke = false;
        // Cleared on every call so that a previous brand-member layer does not leak into this
        // update's exposure payload.
        brandMemberFlag = false;
        this.discountLayerEntity = couponParams.getDiscountLayerEntity();
        if (discountLayerEntity == null) {
            return;
        }
        if (discountLayerEntity.couponBrandMember) {
            brandMemberFlag = true;
        }

        // Besides the entity, the splice gets the top-tab flag, preferFlag combined with
        // isBbJoinBuy, and the red-envelope flag. Its dataList becomes the new rows and its
        // tabList feeds the tab strip.
        PdDiscountDataUtils.CouponLayerResult result = PdDiscountDataUtils.spliceListData(
                couponParams.getDiscountLayerEntity(), this.couponParams.discountLayerEntity.isHasTopTab(),
                couponParams.getDiscountLayerEntity().preferFlag && this.couponParams.isBbJoinBuy, this.couponParams.isRedEnvelope, context, couponParams);
        PdDiscountInfoView.CouponDataChangeListener listener = this.dataChangeListener;
        if (listener != null) {
            PdDiscountInfoView discountInfoView = listener.discountInfoView;
            discountInfoView.dataResult = result;
            // The tab strip is shown only for a storm layout with at least two tabs. With one tab
            // or none, the else branch hides it.
            if (couponParams.discountLayerEntity.isStorm() && result != null && result.tabList != null
                    && result.tabList.size() > 1) {
                discountInfoView.discountTitleRecycle.setVisibility(View.VISIBLE);
                // The title adapter is created and wired to the tab click listener only once.
                // Later updates reuse it and only replace its tab list.
                if (discountInfoView.mTitleAdapter == null) {
                    PdTitleAdapter titleAdapter = new PdTitleAdapter();
                    titleAdapter.selectedPosition = 0;
                    titleAdapter.host = listener.host;
                    titleAdapter.titleRecycleView = discountInfoView.discountTitleRecycle;
                    discountInfoView.mTitleAdapter = titleAdapter;
                    discountInfoView.mTitleAdapter.onTabClickListener = new TitleTabClickListener(listener);
                    discountInfoView.discountTitleRecycle.setAdapter(discountInfoView.mTitleAdapter);
                }
                Dialog couponLayerDialog = discountInfoView.couponLayerDialog;
                // Tab exposures are tracked only while the dialog is on screen, one event per tab,
                // with the first tab marked as the anchor.
                if (couponLayerDialog != null && couponLayerDialog.isShowing()) {
                    for (int i = 0; i < result.tabList.size(); i++) {
                        if (discountInfoView.viewModel != null) {
                            PdDiscountDataUtils.CouponLayerResult.PositonData data = result.tabList.get(i);
                            JDJSONObject object = new JDJSONObject();
                            object.put("tab_name", data.name);
                            object.put("isAnchor", i == 0 ? 1 : 0);
                            String pageParam = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54, "second_tab");
                            discountInfoView.viewModel.trackExpoWithSpm("Productdetail_v14PromotionSpecTabExpo", object.toJSONString(), "", pageParam);
                        }
                    }
                }
                PdTitleAdapter titleAdapter = discountInfoView.mTitleAdapter;
                List tabList = result.tabList;
                // A fresh list is assigned and filled from the result, so the title adapter never
                // shares the splice result's list.
                titleAdapter.tabList = new ArrayList<>();
                if (tabList != null && tabList.size() > 0) {
                    titleAdapter.tabList.addAll(tabList);
                }
                titleAdapter.selectedPosition = 0;
                titleAdapter.isDark = couponParams.isDark;
                // 计算每个标签对应内容的起止位置
                for (int i = 0; i < titleAdapter.tabList.size(); i++) {
                    PdDiscountDataUtils.CouponLayerResult.PositonData data = (PdDiscountDataUtils.CouponLayerResult.PositonData) titleAdapter.tabList.get(i);
                    data.startPosition = data.position;
                    data.endPosition = titleAdapter.tabList.size() > i + 1
                            ? ((PdDiscountDataUtils.CouponLayerResult.PositonData) titleAdapter.tabList.get(i + 1)).position - 1
                            : 9999;
                }
                discountInfoView.mTitleAdapter.notifyDataSetChanged();
                try {
                    // Controlled by remote config, which defaults to "true". When enabled, the
                    // selected tab follows the first fully visible row instead of staying on tab
                    // 0. Any exception is reported and swallowed.
                    if (TextUtils.equals(JDMobileConfig.getInstance()
                            .getConfig("JDProductdetail", "couponFreshTitle", "enable", "true"), "true")) {
                        PdCouponParams listenerParams = listener.couponParams;
                        if (listenerParams != null && listenerParams.discountLayerEntity != null
                                && listenerParams.discountLayerEntity.isStorm()
                                && discountInfoView.mTitleAdapter != null && discountInfoView.mLinearLayoutManager != null) {
                            discountInfoView.mTitleAdapter.setSelectedPosition(discountInfoView.mLinearLayoutManager.findFirstCompletelyVisibleItemPosition());
                        }
                    }
                } catch (Exception e) {
                    ExceptionReporter.reportExceptionToBugly(e);
                }
                // View.post runs the listener task on a later message, after this method has
                // returned and notifyDataSetChanged has been called.
                discountInfoView.discountRecycle.post(new b_2(listener, 2));
            } else {
                discountInfoView.discountRecycle.post(new c_2(listener, 4));
                discountInfoView.discountTitleRecycle.setVisibility(View.GONE);
            }
        }
        // The spliced list is adopted by reference. The folding step below clears and refills this
        // same list object in place.
        items = result.dataList;
        if (viewModel != null) {
            // 先清空
            viewModel.aloneInvokeEntity = null;
            boolean isException = true;
            if (items != null && !items.isEmpty()) {
                isException = false;
                // Any row of view type 1020 sets isAloneInvoke. The first such row whose
                // preference has aloneInvoke is stored on the view model, and the scan stops
                // there.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) != null) {
                        PdDistLayerItemEntity entity = (PdDistLayerItemEntity) items.get(i);
                        if (entity != null && entity.viewType == 1020) {
                            if (entity.preferenceEntity != null && entity.preferenceEntity.aloneInvoke) {
                                viewModel.aloneInvokeEntity = entity.preferenceEntity;
                                isAloneInvoke = true;
                                break;
                            }
                            isAloneInvoke = true;
                        }
                    }
                }
                if (isAloneInvoke) {
                    // When the card-benefit child data asks for a refresh, an optional toast is
                    // shown and a benefit-choice refresh is posted with an empty choice.
                    if (this.couponParams != null && this.couponParams.getCardBenefitPreferenceChildVo() != null && this.couponParams.getCardBenefitPreferenceChildVo().refresh) {
                        if (!TextUtils.isEmpty(this.couponParams.getCardBenefitPreferenceChildVo().refreshToast)) {
                            PDUtils.showToastShortNormal(context, this.couponParams.getCardBenefitPreferenceChildVo().refreshToast);
                        }
                        refreshBenefitChoice("");
                    }
                }
            }

            // hasRights is false for a null or empty list. Otherwise it is true exactly when some
            // row has view type 1020. Example: rows 1001, 1020 and 1002 give true; rows 1001 and
            // 1002 give false.
            viewModel.hasRights.setValue(isException ? false : isAloneInvoke);
        }
        // In folding mode, both lists are rebuilt without null rows. The fold limit is the
        // showSize of the first row that carries moreDetailFoldInfo, and -1 means nothing folds.
        if (this.useFoldedItems) {
            allItems = new ArrayList();
            foldedItems = new ArrayList();
            int moreTitlePos = -1;
            if (!items.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) != null && ((PdDistLayerItemEntity) items.get(i)).moreDetailFoldInfo != null) {
                        moreTitlePos = ((PdDistLayerItemEntity) items.get(i)).moreDetailFoldInfo.showSize;
                        break;
                    }
                }
                int realIndex = 0;
                // Only rows with moreType 100001 are counted against the limit, and every other
                // row is always kept. Example: with showSize 2 and four such rows, foldedItems
                // keeps the first two and drops the last two, while allItems keeps all four.
                for (int index = 0; index < items.size(); index++) {
                    if (items.get(index) != null) {
                        PdDistLayerItemEntity current = (PdDistLayerItemEntity) items.get(index);
                        allItems.add(current);
                        boolean isMoreItem = ((PdDistLayerItemEntity) items.get(index)).moreType == 100001;
                        if (!isMoreItem) {
                            foldedItems.add((PdDistLayerItemEntity) items.get(index));
                        } else if (++realIndex <= moreTitlePos) {
                            foldedItems.add((PdDistLayerItemEntity) items.get(index));
                        }
                    }
                }
            }

            boolean isEmpty = this.items.isEmpty();
            // Without fold info, items is refilled from allItems, which only drops the null
            // entries. With fold info, the folded subset is shown.
            if (moreTitlePos != -1) {
                if (!isEmpty) {
                    this.items.clear();
                }
                this.items.addAll(foldedItems);
            } else {
                if (!isEmpty) {
                    this.items.clear();
                }
                this.items.addAll(allItems);
            }
        } else if (items != null) {
            allItems = new ArrayList();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    allItems.add(items.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    // 上报曝光
    public void reportExposure() {
        if (!k.e("JDProductdetail", "expDiscountMta", "enable", "true", "true")) {
            return;
        }
        if (discountLayerEntity == null) {
            return;
        }
        JDJSONObject mMtaMsgParamsObject = new JDJSONObject();
        // "-100" is the placeholder for every missing value in this payload. A selected future
        // expression overrides a selected current one, because its result is read second.
        String totalPrice = "-100";
        if (discountLayerEntity.isSelectExpression()) {
            if (discountLayerEntity.expression.expoNative) {
                return;
            } else {
                discountLayerEntity.expression.expoNative = true;
            }
            totalPrice = discountLayerEntity.expression.computedResult;
        }

        if (discountLayerEntity.isSelectExpressionFuture()) {
            if (discountLayerEntity.expressionFuture.expoNative) {
                return;
            } else {
                discountLayerEntity.expressionFuture.expoNative = true;
            }
            totalPrice = discountLayerEntity.expressionFuture.computedResult;
        }

        int selectType = discountLayerEntity.selectTypeNative;
        // Benefit-card layers report only the source and tab name. The row walk below is skipped
        // for them.
        if (selectType == PdDiscountLayerEntity.BENEFIT_CARD_TYPE) {

            if (couponParams != null && !TextUtils.isEmpty(couponParams.comeFrom)) {
                mMtaMsgParamsObject.put("discount_source", couponParams.comeFrom);
            }
            if (couponParams != null && couponParams.getDiscountLayerEntity() != null
                    && couponParams.getDiscountLayerEntity().expression != null) {
                mMtaMsgParamsObject.put("tabName", couponParams.getDiscountLayerEntity().expression.des);
            }
            if (viewModel != null) {
                String pageParam = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54);
                String paramsJson = mMtaMsgParamsObject.toJSONString();
                viewModel.trackExpoWithSpm("Productdetail_v12PromotionFloor", paramsJson, null, pageParam);
            }
        } else {
            //到手价
            mMtaMsgParamsObject.put("get_price", totalPrice);
            mMtaMsgParamsObject.put("discount_num", String.valueOf(PdDiscountDataUtils.getBestCouponProNum(true, discountLayerEntity)));
            mMtaMsgParamsObject.put("promotion_num", String.valueOf(PdDiscountDataUtils.getBestCouponProNum(false, discountLayerEntity)));

            PdDiscountLayerEntity.DetailPreferenceEntity baiTiaoEntity = null;
            if (this.items != null) {
                JDJSONArray jsonArray = new JDJSONArray();
                JDJSONArray discountArray = new JDJSONArray();
                JDJSONArray mainSkuArray = new JDJSONArray();
                JDJSONArray trackingArray = new JDJSONArray();
                // flag records whether any promotion row has bizType "112", and auth records
                // whether any has btUser set. These become is_white and white_user as "1" or "0".
                int flag = 0;
                int auth = 0;
                int index = 0;
                // One running index is shared by coupon rows and promotion rows and is also
                // written to each row's num. Example: rows typed 1002, 1005, 1003 and 1002 get
                // nums 1, 2 and 3, and the 1005 row is skipped.
                for (int i = 0; i < this.items.size(); i++) {
                    PdDistLayerItemEntity itemEntity = (PdDistLayerItemEntity) this.items.get(i);
                    if (itemEntity != null) {
                        if (itemEntity.viewType == 1002) {
                            index++;
                            itemEntity.num = index;
                            StringBuilder sb = new StringBuilder();
                            // 券批次号
                            String batchKey = "-100";
                            // 券个体号
                            String couponKey = "-100";
                            // 状态 领取0，去领取1
                            String status = "0";
                            // 操作0: 去使用, 1: 去领取
                            String operate = "0";
                            // 优惠券类型文案
                            String couponTypeDescription = "-100";
                            // 优惠券按钮文案
                            String couponButtonText = "-100";
                            // 优惠券业务类型
                            String couponBizType = "-100";
                            // 优惠券面值
                            String couponFaceValue = "-100";
                            if (itemEntity.preferenceEntity != null) {
                                // The batch key falls back from batchId to jrBatchId and then to
                                // "-100".
                                batchKey = !TextUtils.isEmpty(itemEntity.preferenceEntity.batchId) ? itemEntity.preferenceEntity.batchId
                                        : !TextUtils.isEmpty(itemEntity.preferenceEntity.jrBatchId) ? itemEntity.preferenceEntity.jrBatchId : "-100";
                                couponKey = !TextUtils.isEmpty(itemEntity.preferenceEntity.couponId) ? itemEntity.preferenceEntity.couponId : "-100";
                                status = itemEntity.preferenceEntity.isReceived ? "0" : "1";
                                operate = itemEntity.preferenceEntity.needOpen ? "1" : "0";
                                couponTypeDescription = !TextUtils.isEmpty(itemEntity.preferenceEntity.typeDescription) ? itemEntity.preferenceEntity.typeDescription : "-100";
                                couponButtonText = !TextUtils.isEmpty(itemEntity.preferenceEntity.buttonText) ? itemEntity.preferenceEntity.buttonText : "-100";
                                couponBizType = !TextUtils.isEmpty(itemEntity.preferenceEntity.bizType) ? itemEntity.preferenceEntity.bizType : "-100";
                                couponFaceValue = !TextUtils.isEmpty(itemEntity.preferenceEntity.faceValue) ? itemEntity.preferenceEntity.faceValue : "-100";
                            }
                            // Each coupon is one '#'-joined string in a fixed order: index, batch,
                            // coupon id, status, operate, type text, button text, biz type and
                            // face value, plus subBizType when present. Example: a row without
                            // preference data at index 1 gives
                            // "1#-100#-100#0#0#-100#-100#-100#-100".
                            sb.append(index).append("#").append(batchKey).append("#").append(couponKey).append("#").append(status)
                                    .append("#").append(operate).append("#").append(couponTypeDescription).append("#").append(couponButtonText).append("#").append(couponBizType)
                                    .append("#").append(couponFaceValue);
                            if (itemEntity.preferenceEntity != null && !TextUtils.isEmpty(itemEntity.preferenceEntity.subBizType)) {
                                sb.append("#").append(itemEntity.preferenceEntity.subBizType);
                            }
                            jsonArray.add(sb.toString());
                        } else if (itemEntity.viewType == 1003 || itemEntity.viewType == 1004
                                || itemEntity.viewType == 1007 || itemEntity.viewType == 1006) {
                            index++;
                            itemEntity.num = index;
                            StringBuilder sb = new StringBuilder();
                            // 优惠唯一ID
                            String couponKey = "-100";
                            // 操作0: 领取/去使用, 1: 去领取
                            String operate = "0";
                            // 优惠券类型文案
                            String promotionTypeDescription = "-100";
                            // 优惠券按钮文案
                            String promotionButtonText = "-100";
                            // 优惠券业务类型
                            String promotionBizType = "-100";
                            // 优惠券面值
                            String promotionFaceValue = "-100";
                            if (itemEntity.preferenceEntity != null) {
                                couponKey = !TextUtils.isEmpty(itemEntity.preferenceEntity.promotionId) ? itemEntity.preferenceEntity.promotionId : "-100";
                                // operate is "1" only when the promotion operation has type 9, and
                                // "0" in every other case, including a missing operation.
                                operate = itemEntity.preferenceEntity.promoOperation != null && itemEntity.preferenceEntity.promoOperation.type == 9 ? "1" : "0";
                                promotionTypeDescription = !TextUtils.isEmpty(itemEntity.preferenceEntity.typeDescription) ? itemEntity.preferenceEntity.typeDescription : "-100";
                                promotionButtonText = !TextUtils.isEmpty(itemEntity.preferenceEntity.buttonText) ? itemEntity.preferenceEntity.buttonText : "-100";
                                promotionFaceValue = !TextUtils.isEmpty(itemEntity.preferenceEntity.faceValue) ? itemEntity.preferenceEntity.faceValue : "-100";
                                promotionBizType = !TextUtils.isEmpty(itemEntity.preferenceEntity.bizType) ? itemEntity.preferenceEntity.bizType : "-100";

                                // When several rows have bizType "112", the last one wins and
                                // supplies the tracking fields added after the loop.
                                if (TextUtils.equals(promotionBizType, "112")) {
                                    baiTiaoEntity = itemEntity.preferenceEntity;
                                    flag = 1;
                                }
                                if (itemEntity.preferenceEntity.btUser) {
                                    auth = 1;
                                }
                                // A tracking object is added only if at least one of its three
                                // incentive fields is non-empty.
                                if (itemEntity.preferenceEntity.tracking != null) {
                                    JDJSONObject object = new JDJSONObject();
                                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.incent_activity_type)) {
                                        object.put("incent_activity_type", itemEntity.preferenceEntity.tracking.incent_activity_type);
                                    }
                                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.incent_activity_id)) {
                                        object.put("incent_activity_id", itemEntity.preferenceEntity.tracking.incent_activity_id);
                                    }
                                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.incent_activity_amount)) {
                                        object.put("incent_activity_amount", itemEntity.preferenceEntity.tracking.incent_activity_amount);
                                    }
                                    if (!object.isEmpty()) {
                                        trackingArray.add(object);
                                    }
                                }
                            }
                            sb.append(index).append("#").append(couponKey)
                                    .append("#").append(operate).append("#").append(promotionTypeDescription).append("#").append(promotionButtonText).append("#").append(promotionBizType)
                                    .append("#").append(promotionFaceValue);
                            // The optional fields are appended only when non-empty. The position
                            // of a field in the string therefore shifts when an earlier optional
                            // field is missing.
                            if (itemEntity.preferenceEntity != null) {
                                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.subBizType)) {
                                    sb.append("#").append(itemEntity.preferenceEntity.subBizType);
                                }
                                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.activityId)) {
                                    sb.append("#").append(itemEntity.preferenceEntity.activityId);
                                }
                                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actDefaultUrlFlag)) {
                                    sb.append("#").append(itemEntity.preferenceEntity.actDefaultUrlFlag);
                                }
                                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actThresholdFlag)) {
                                    sb.append("#").append(itemEntity.preferenceEntity.actThresholdFlag);
                                }
                                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actThreshold)) {
                                    sb.append("#").append(itemEntity.preferenceEntity.actThreshold);
                                }
                                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.discountCouponFlag)) {
                                    sb.append("#").append(itemEntity.preferenceEntity.discountCouponFlag);
                                }
                                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.quota)) {
                                    sb.append("#").append(itemEntity.preferenceEntity.quota);
                                }
                                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.discount)) {
                                    sb.append("#").append(itemEntity.preferenceEntity.discount);
                                }
                                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.couponBatchId)) {
                                    sb.append("#").append(itemEntity.preferenceEntity.couponBatchId);
                                }
                            }
                            discountArray.add(sb.toString());
                        }
                        // Gift data is collected for a row of any view type, not just coupons and
                        // promotions, as long as its preference carries a gift list.
                        if (itemEntity.preferenceEntity != null && itemEntity.preferenceEntity.giftInLayer != null &&
                                itemEntity.preferenceEntity.giftInLayer.gifts != null) {
                            JDJSONObject jsonObject = new JDJSONObject();
                            // totalgiftnum counts every gift entry, including null ones that are
                            // skipped in the sku array below.
                            jsonObject.put("totalgiftnum", "" + itemEntity.preferenceEntity.giftInLayer.gifts.size());
                            JDJSONArray giftArray = new JDJSONArray();
                            for (int j = 0; j < itemEntity.preferenceEntity.giftInLayer.gifts.size(); j++) {
                                HeadPicGiftInfoEntity.GiftsEntity sub = itemEntity.preferenceEntity.giftInLayer.gifts.get(j);
                                if (sub != null) {
                                    JDJSONObject giftObject = new JDJSONObject();
                                    giftObject.put("skuid", sub.sku);
                                    giftObject.put("giftnum", sub.num);
                                    giftObject.put("gifttext", sub.desc);
                                    giftArray.add(giftObject);
                                }
                            }
                            jsonObject.put("sku", giftArray);
                            mainSkuArray.add(jsonObject);
                        }
                    }
                }
                mMtaMsgParamsObject.put("gift", mainSkuArray);
                mMtaMsgParamsObject.put("promotion", discountArray);
                mMtaMsgParamsObject.put("coupon_info", jsonArray);
                mMtaMsgParamsObject.put("is_white", flag == 1 ? "1" : "0");
                mMtaMsgParamsObject.put("white_user", auth == 1 ? "1" : "0");
                if (!trackingArray.isEmpty()) {
                    mMtaMsgParamsObject.put("incentActivity", trackingArray);
                }
                if (brandMemberFlag) {
                    mMtaMsgParamsObject.put("sxbiz_type", "1");
                }
                // floorclass is added only for preferFlag layers and carries the entity's group
                // sort list.
                if (couponParams != null && couponParams.getDiscountLayerEntity().preferFlag) {
                    mMtaMsgParamsObject.put("floorclass", couponParams.getDiscountLayerEntity().groupSortList);
                }
            }

            // These fields come from the last bizType "112" row found in the walk. Each is added
            // only when non-empty.
            if (baiTiaoEntity != null && baiTiaoEntity.tracking != null) {
                if (!TextUtils.isEmpty(baiTiaoEntity.tracking.promotionType)) {
                    mMtaMsgParamsObject.put("discount_point", baiTiaoEntity.tracking.promotionType);
                }
                if (!TextUtils.isEmpty(baiTiaoEntity.tracking.bestPlan)) {
                    mMtaMsgParamsObject.put("BaiTiao_period", baiTiaoEntity.tracking.bestPlan);
                }
                if (!TextUtils.isEmpty(baiTiaoEntity.tracking.xfAmt)) {
                    mMtaMsgParamsObject.put("BaiTiao_Interest", baiTiaoEntity.tracking.xfAmt);
                }
                if (!TextUtils.isEmpty(baiTiaoEntity.tracking.bjAmt)) {
                    mMtaMsgParamsObject.put("reduceprice", baiTiaoEntity.tracking.bjAmt);
                }
            }
            if (couponParams != null && !TextUtils.isEmpty(couponParams.comeFrom)) {
                mMtaMsgParamsObject.put("discount_source", couponParams.comeFrom);
            }
            if (couponParams != null && couponParams.getDiscountLayerEntity() != null
                    && couponParams.getDiscountLayerEntity().expression != null) {
                mMtaMsgParamsObject.put("tabName", couponParams.getDiscountLayerEntity().expression.des);
            }

            if (viewModel != null) {
                String pageParam = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54);
                String paramsJson = mMtaMsgParamsObject.toJSONString();
                viewModel.trackExpoWithSpm("Productdetail_v12PromotionFloor", paramsJson, null, pageParam);
            }
        }
    }

    /**
     * Returns one parameter object per view type 1020 row in allItems, so rows hidden by folding
     * are included. cardCost and extraDiscount are set only when their amount text is non-empty.
     * It returns an empty list before any update.
     */
    public ArrayList getCardRightParams() {
        ArrayList arrayList = new ArrayList();
        if (allItems == null || allItems.isEmpty()) {
            return arrayList;
        }
        for (int i = 0; i < allItems.size(); i++) {
            PdDistLayerItemEntity itemEntity = (PdDistLayerItemEntity) allItems.get(i);
            if (itemEntity != null && itemEntity.viewType == 1020) {
                PdCardRightItemParam pdCardRightItemParam = new PdCardRightItemParam();
                pdCardRightItemParam.rightsId = itemEntity.preferenceEntity.rightsId;
                pdCardRightItemParam.rightsType = itemEntity.preferenceEntity.rightsType;
                pdCardRightItemParam.rightsUuid = itemEntity.preferenceEntity.rightsUuid;
                pdCardRightItemParam.cate2Id = itemEntity.preferenceEntity.cate2Id;
                pdCardRightItemParam.cate3Id = itemEntity.preferenceEntity.cate3Id;
                pdCardRightItemParam.sorted = itemEntity.preferenceEntity.sorted;
                pdCardRightItemParam.recommendFloor = itemEntity.preferenceEntity.recommendFloor;
                pdCardRightItemParam.checked = itemEntity.preferenceEntity.selected;
                if (itemEntity.preferenceEntity.cardCost != null && !TextUtils.isEmpty(itemEntity.preferenceEntity.cardCost.amt)) {
                    pdCardRightItemParam.cardCost = itemEntity.preferenceEntity.cardCost.amt;
                }
                if (itemEntity.preferenceEntity.cardMainBenefit != null && !TextUtils.isEmpty(itemEntity.preferenceEntity.cardMainBenefit.amt)) {
                    pdCardRightItemParam.extraDiscount = itemEntity.preferenceEntity.cardMainBenefit.amt;
                }
                arrayList.add(pdCardRightItemParam);
            }
        }
        return arrayList;
    }

    /**
     * Binds row data like onBindViewHolder but without setting the row index or firing exposure
     * events. updateSpacer uses it to fill throwaway holders before measuring them. An
     * out-of-range index or a null row leaves the holder unbound.
     */
    public void bindPromotionData(RecyclerView.ViewHolder holder, int index) {
        if (items == null || items.size() <= index) {
            return;
        }
        PdDistLayerItemEntity itemEntity = (PdDistLayerItemEntity) items.get(index);
        if (itemEntity == null) {
            return;
        }
        if (holder instanceof PdHandPriceHolder) {
            ((PdHandPriceHolder) holder).showPromotionData(discountLayerEntity, viewModel.couponParams, index);
        } else if (holder instanceof PdHandPriceHolder14) {
            ((PdHandPriceHolder14) holder).showPromotionData(discountLayerEntity, viewModel.couponParams, index);
        } else if (holder instanceof PdDiscountHolderBase) {
            ((PdDiscountHolderBase) holder).bindData2View(itemEntity, viewModel.couponParams);
        }
    }

    /**
     * Posts a map carrying the child choice and a refresh flag to the view model's event stream,
     * then raises benefitRefreshState. Both calls use LiveData.setValue, so this must run on the
     * main thread.
     */
    public void refreshBenefitChoice(String childrenChoice) {
        HashMap map = AppContextProvider.createMap("benefitchoicerefreshproductkey", childrenChoice);
        map.put("benefitchoicerefreshproduct", true);
        viewModel.eventLiveData.setValue(map);
        if (viewModel != null && viewModel.benefitRefreshState != null) {
            viewModel.benefitRefreshState.setValue(true);
        }
    }

    @Override
    public int getItemCount() {
        // Null rows give 0 even when hasSpacer is true.
        return items != null ? items.size() + (hasSpacer ? 1 : 0) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The spacer is always the last position. Every other position reads its viewType from
        // items.
        if (hasSpacer && position == getItemCount() - 1) {
            return 9999;
        }
        return ((PdDistLayerItemEntity) items.get(position)).viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type alone picks the holder. For types 1001, 1002, 1003, 1005/1026 and 1006, a
        // preferFlag layer switches to the "14" layouts. Type 1014 also needs isBbJoinBuy to use
        // the hand-price layout. Unknown types fall back to an empty PdDiscountHolderBase.
        if (viewType == 9999) {
            // The spacer View gets its layout params, including its height, in onBindViewHolder.
            View view = new View(parent.getContext());
            return new SpacerHolder(view);
        } else if (viewType == 1001) {
            if (couponParams != null && couponParams.getDiscountLayerEntity() != null && couponParams.getDiscountLayerEntity().preferFlag) {
                return new PdHandPriceHolder14(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_dsj_v14_view_root, parent, false));
            }
            return new PdHandPriceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_promotion_layer_daoshoujia_item, parent, false));
        } else if (viewType == 1011) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_coupon_top_brand_member, parent, false);
            // These holders take the adapter's stored context rather than the parent's, so they
            // get the context given to the constructor.
            return new PdCouponBrandMemberViewHolder(view, context);
        } else if (viewType == 1002) {
            if (couponParams != null && couponParams.getDiscountLayerEntity() != null && couponParams.getDiscountLayerEntity().preferFlag) {
                return new PdCouponHolder14(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_promotion_14, parent, false));
            }
            return new PdDiscountHolderBase(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_empty, parent, false));

        } else if (viewType == 1003) {
            if (couponParams != null && couponParams.getDiscountLayerEntity() != null && couponParams.getDiscountLayerEntity().preferFlag) {
                return new PdCouponHolder14(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_promotion_14, parent, false));
            }
            return new PdPromotionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_promotion, parent, false));
        } else if (viewType == 1015) {
            return new PdCouponHolder14(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_promotion_14, parent, false));
        } else if (viewType == 1005 || viewType == 1026) {
            if (couponParams != null && couponParams.getDiscountLayerEntity() != null && couponParams.getDiscountLayerEntity().preferFlag) {
                return new PdMoreTitleHolder14(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_moretitle_14, parent, false));
            }
            return new PdMoreTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_moretitle, parent, false));
        } else if (viewType == 1010 || viewType == 1012 || viewType == 1025) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_promotion_layer_coupon_bottom_all, parent, false);
            return new PromotionLayerCouponBottomAllViewHolder(view, context);
        } else if (viewType == 1008) {
            return new PdCouponBottomTipsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_bottomtips, parent, false));
        } else if (viewType == 1013) {
            return new PdCouponDSJMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_discount_layer_holder_dsj_showmore, parent, false));
        } else if (viewType == 1023) {
            return new PdCouponBenefitContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_discount_layer_benefit_content_holder, parent, false));
        } else if (viewType == 1006) {
            if (couponParams != null && couponParams.getDiscountLayerEntity() != null && couponParams.getDiscountLayerEntity().preferFlag) {
                return new PdCouponBriefPromotionHolder14(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_briefprefrence_14, parent, false));
            }
            return new PdCouponBriefPromotionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_briefprefrence, parent, false));
        } else if (viewType == 1014) {
            if (couponParams != null && couponParams.getDiscountLayerEntity() != null && couponParams.getDiscountLayerEntity().preferFlag && couponParams.isBbJoinBuy) {
                return new PdHandPriceHolder14(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_dsj_v14_view_root, parent, false));
            }
            return new PdDisCountTopTabHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_toptab, parent, false));
        } else if (viewType == 1016 || viewType == 1017
                || viewType == 1021 || viewType == 1022
                || viewType == 1024) {
            return new PdLineHolder14(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_14_line, parent, false));
        } else if (viewType == 1018) {
            return new PdPayTipsHolder14(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_pay_tips, parent, false));
        } else if (viewType == 1019) {
            return new PdNoUseCouponHolder14(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_14_nouse_coupon, parent, false));
        } else if (viewType == 1020) {
            // The rights holder is given a callback built from this adapter, so the rights row can
            // act back on the adapter.
            PdRightsHolder rightsHolder = new PdRightsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_right, parent, false));
            rightsHolder.setRightsInterface(new androidx.window.embedding.e(this));
            return rightsHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_pd_coupon_layer_holder_empty, parent, false);
            return new PdDiscountHolderBase(view);
        }
    }

    /**
     * Attach-time exposure events. The DSJ-more, bottom-all and bottom-tips events fire once per
     * adapter, while promotion holders report expMore on every attach.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof PdCouponDSJMoreViewHolder && !dsjMoreExposed) {
            dsjMoreExposed = true;
            ((PdCouponDSJMoreViewHolder) holder).expDsj();
        }
        if (holder instanceof PromotionLayerCouponBottomAllViewHolder && !bottomAllExposed) {
            bottomAllExposed = true;
            ((PromotionLayerCouponBottomAllViewHolder) holder).expMore();
        }

        if (holder instanceof PdCouponBottomTipsHolder && !bottomTipsExposed) {
            bottomTipsExposed = true;
            // The flag is set even for red-envelope params, so the bottom-tips exposure is skipped
            // for good in that case instead of being retried.
            if (couponParams != null ? !couponParams.isRedEnvelope : true) {
                ((PdCouponBottomTipsHolder) holder).expMta();
            }
        }

        if (holder instanceof PdPromotionBaseHolder) {
            ((PdPromotionBaseHolder) holder).expMore();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The spacer row takes its height from spacerHeight. On its first bind, when it has no
        // layout params, it gets full width.
        if (holder instanceof SpacerHolder) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, spacerHeight);
            } else {
                layoutParams.height = spacerHeight;
            }
            holder.itemView.setLayoutParams(layoutParams);
            return;
        }

        // The row is looked up by the holder's current adapter position rather than the position
        // argument. That position is also stored on the entity's index.
        PdDistLayerItemEntity itemEntity = (PdDistLayerItemEntity) items.get(holder.getAdapterPosition());
        if (itemEntity == null) {
            return;
        }
        itemEntity.index = holder.getAdapterPosition();
        if (holder instanceof PdHandPriceHolder) {
            ((PdHandPriceHolder) holder).showPromotionData(discountLayerEntity, viewModel.couponParams, holder.getAdapterPosition());
            return;
        } else if (holder instanceof PdHandPriceHolder14) {
            ((PdHandPriceHolder14) holder).showPromotionData(discountLayerEntity, viewModel.couponParams, holder.getAdapterPosition());
            return;
        } else if (holder instanceof PdDiscountHolderBase) {
            ((PdDiscountHolderBase) holder).bindData2View(itemEntity, viewModel.couponParams);
            // After binding, each discount row reports one exposure, and the red-envelope flag
            // decides which kind.
            boolean isRedEnvelope = couponParams != null ? couponParams.isRedEnvelope : false;
            if (isRedEnvelope) {
                ((PdDiscountHolderBase) holder).expRedEnvelopeOut();
            } else {
                ((PdDiscountHolderBase) holder).expOut();
            }
        }
    }

    /**
     * RecyclerView's base implementation of this overload calls the two-argument onBindViewHolder.
     * A "couponRefresh" payload therefore still leads to a full rebind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        k.e("JDProductdetail", "couponRefreshCodeUse", "enable", "true", "true");
        super.onBindViewHolder(holder, position, payloads);
    }

    public interface PdCouponLayerRecycleAdapterOnDataChangeListener {
    }

    /** Scrolls the list so row {@code position} is at its top; smooth animates the scroll. */
    public void scrollTo(RecyclerView recyclerView, int position, boolean smooth) {
        // Does nothing for a null list or a layout manager that is not a LinearLayoutManager.
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager)) {
            return;
        }
        androidx.recyclerview.widget.LinearLayoutManager layoutManager = (androidx.recyclerview.widget.LinearLayoutManager) recyclerView.getLayoutManager();
        if (smooth) {
            // SNAP_TO_START makes the smooth scroll put the target row's top at the list's top.
            // Without it, the default vertical preference would stop as soon as the row became
            // visible.
            androidx.recyclerview.widget.LinearSmoothScroller scroller = new androidx.recyclerview.widget.LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(scroller);
        } else {
            // The non-animated path gives the same end position, with an offset of 0 from the top.
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }
}
