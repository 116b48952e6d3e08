/*
 * Wraps one recommendation list cell: the main constructor picks one inner holder (title, default
 * product, dynamic template or product template) from the item type and stores it in
 * inUseViewHolder. At bind time it forwards the chosen RecommendItem, config, page source and
 * exposure stores to that holder. Exposure runs afterwards through doRealExpo, doAdRealExpo and
 * doRealRightExpo, which check and set the hasRecommendExpo, hasAdExpo and hasTimeExpo flags on
 * the bound item so that repeat calls skip items already marked. setRealExpoDataStore,
 * setTnContainerHelper and setmRecommendConfig must be called before binding, or the inner holders
 * get null stores, helper or config.
 */
package com.weltetia.common.recommend.forlist;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.silk.api.ITNPageContainer;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.recommend.ExpoDataStore;
import com.weltetia.common.recommend.R;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.common.recommend.RecommendMtaUtils;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.RecommendViewStubUtils;
import com.weltetia.common.recommend.RecommendViewUtil;
import com.weltetia.common.recommend.entity.ExpoData;
import com.weltetia.common.recommend.entity.RecommendAdData;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.RecommendOtherData;
import com.weltetia.common.recommend.entity.RecommendPdTitle;
import com.weltetia.common.recommend.entity.RecommendProduct;
import com.weltetia.common.recommend.entity.RecommendType;
import com.weltetia.common.tnhelper.helper.TNContainerHelper;
import com.weltetia.common.utils.DeepDarkUtils;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.utils.DPIUtil;
import cyverix.GrayFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecommendViewHolder extends BaseRecommendViewHolder {

    /**
     * Root item view from the constructor; the bind methods change its background, and the main
     * constructor may add an inflated child to it.
     */
    private final View layout;
    public RecommendProductTnViewHolder productTnViewHolder;
    public RecommendTnTemplateViewHolder tnTemplateViewHolder;
    public RecommendDefaultProductViewHolder productDefaultViewHolder;
    /**
     * The one inner holder chosen by createViewHolder, or null when the item type matched no
     * branch; in that case the delegating methods below do nothing.
     */
    public BaseRecommendViewHolder inUseViewHolder;
    private RecommendTitleViewHolder titleViewHolder;
    private Handler mMainHandler;
    protected RecommendConfig mRecommendConfig;

    /**
     * Item at positionInDatas, set by bindNewRecommendViewHolder; every exposure method reads it
     * and its flags.
     */
    public RecommendItem recommendItemBean;

    /**
     * When non-null, doRealRightExpo and needRealExpo use this group's items and flag instead of
     * recommendItemBean.
     */
    private RecommendLineTwoBean recommendLineTwoBean;

    /**
     * Receives product exposure data keyed by the page source in doRealExpo; set through
     * setRealExpoDataStore.
     */
    private ExpoDataStore realProductExpoDataStore;
    /**
     * Receives floor (aggregation) exposure data under key -1 in doRealExpo.
     */
    private ExpoDataStore realAggreationExpoDataStore;

    private TNContainerHelper tnContainerHelper;
    /**
     * Stays -1 until a bind with a valid pos succeeds.
     */
    public int positionInDatas = -1;
    public int pageUniqueId;
    private int viewType;

    /**
     * Cleared by clearNeedShowGuide when the five-second guide timer ends.
     */
    private boolean isNeedShowGuide;
    private int mFrom;

    private ExpoDataStore expoDataShop;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * @param datas
     */
    public void bindNewRecommendViewHolder(ArrayList<RecommendItem> datas,
                                           RecommendOtherData data, int pos, ExpoDataStore expStore, int fromType, int position, boolean isRefresh,
                                           JDDisplayImageOptions imgOptions, ExpoDataStore realTnProductExpoData,
                                           ExpoDataStore productExpoStore, ExpoDataStore floorProductExpoStore,
                                           ExpoDataStore floorTnStore, ExpoDataStore homeProductExpoDataStore) {

        // 九宫格的数据，背景色透明
        if (fromType == 9 || fromType == 36 || fromType == 0 || fromType == 18) {
            // The listed page sources use a transparent background; other sources keep whatever
            // background the view already has.
            layout.setBackgroundResource(R.color.transparent);
        }

        // Binding runs only for a pos inside datas; with 5 items and pos 5, only the background
        // step above takes effect and every field keeps its earlier value.
        if (pos >= 0) {
            if (datas != null && datas.size() > pos) {
                mFrom = fromType;
                positionInDatas = pos;
                recommendItemBean = datas.get(pos);

                if (inUseViewHolder != null) {

                    // Config is pushed to the inner holder before setRecommendItem so that the
                    // holder can use it when the item arrives.
                    inUseViewHolder.setmRecommendConfig(mRecommendConfig);

                    //设置九宫格置灰
                    if (mFrom == 9) {
                        // Gray is set only when pos is below data.recommendGrayNumber and the
                        // global gray reference count is exactly 1. For example, a gray number of
                        // 6 grays positions 0 to 5. setGrayView is also called with false, so a
                        // recycled view that was grayed before is restored.
                        boolean isGray = false;
                        if (data != null && pos < data.recommendGrayNumber) {
                            Paint grayPaint = GrayFilter.grayPaint;
                            //全局置灰开关开启时才置灰
                            if (GrayFilter.InstanceHolder.instance.refCount.get() == 1) {
                                isGray = true;
                            }
                        }
                        RecommendViewUtil.setGrayView(itemView, isGray);
                    }

                    inUseViewHolder.setPageFrom(mFrom);
                    RecommendItem recommendItem = datas.get(pos);
                    inUseViewHolder.setRecommendItem(recommendItem);
                }

                // Each branch below calls the holder created for that type. The branches therefore
                // depend on the constructor having received the same item type as the bound item.
                int type = datas.get(pos).type;

                setViewType(type);

                if (type == RecommendType.TYPE_TITLE) {
                    RecommendPdTitle newTitle = datas.get(pos).recommendPdTitle;
                    titleViewHolder.setmRecommendConfig(mRecommendConfig);
                    titleViewHolder.setData(newTitle, pos, expStore, fromType);
                } else if (type == 19999) {
                    // The floor id and container helper are set before setData so that the
                    // template holder has them while it binds.
                    productTnViewHolder.setTnFloorId(recommendItemBean.tnFloorId);
                    productTnViewHolder.setTnContainerHelper(tnContainerHelper);
                    productTnViewHolder.setData(recommendItemBean, expStore, pos, fromType, pageUniqueId, realProductExpoDataStore, realAggreationExpoDataStore);

                    if (recommendItemBean.expoData == null) {
                        return;
                    }

                    // isBackUp is 1 for cached items and 0 otherwise. A null expoData returns
                    // before this line, and a null source object returns before
                    // exposureSourceValue is written, which leaves the previous value in place.
                    recommendItemBean.expoData.isBackUp = recommendItemBean.isCacheData ? 1 : 0;

                    if (recommendItemBean.expoSourceJsonObject == null) {
                        return;
                    }

                    recommendItemBean.expoData.exposureSourceValue = recommendItemBean.expoSourceJsonObject.toJSONString();
                } else if (type == RecommendType.TYPE_DEFAULT_PRODUCT || type == RecommendType.TYPE_DEFAULT_PRODUCT_SINGLE_ROW) {
                    productDefaultViewHolder.setmRecommendConfig(mRecommendConfig);
                    productDefaultViewHolder.setRecommendItem(datas.get(pos));
                    RecommendProduct p = datas.get(pos).product;
                    productDefaultViewHolder.setProduct(p, pos, expStore, fromType, imgOptions);

                    //曝光要先赋值 source
                    if (recommendItemBean.expoData != null && p != null) {
                        // The default product path always marks isBackUp as 1 and copies the
                        // product's precomputed source string, and it does this only when both
                        // expoData and product exist.
                        recommendItemBean.expoData.isBackUp = 1;
                        recommendItemBean.expoData.exposureSourceValue = p.exposureJsonSourceValue;
                    }
                } else if (RecommendType.recom_dynamic_types.contains(type)) {
                    // Dynamic types use the template holder when one was created and fall back to
                    // the product-template holder. Unlike the other template paths, this branch
                    // leaves isBackUp untouched.
                    if (tnTemplateViewHolder != null) {
                        tnTemplateViewHolder.setTnContainerHelper(tnContainerHelper);
                        tnTemplateViewHolder.setData(recommendItemBean, realTnProductExpoData, pos, fromType, pageUniqueId, realProductExpoDataStore, realAggreationExpoDataStore);

                        if (recommendItemBean.expoData == null) {
                            return;
                        }

                        if (recommendItemBean.expoSourceJsonObject == null) {
                            return;
                        }

                        recommendItemBean.expoData.exposureSourceValue = recommendItemBean.expoSourceJsonObject.toJSONString();
                    } else if (productTnViewHolder != null) {
                        productTnViewHolder.setTnContainerHelper(tnContainerHelper);
                        productTnViewHolder.setData(recommendItemBean, expStore, pos, fromType, pageUniqueId, realProductExpoDataStore, realAggreationExpoDataStore);

                        if (recommendItemBean.expoData == null) {
                            return;
                        }

                        recommendItemBean.expoData.isBackUp = recommendItemBean.isCacheData ? 1 : 0;

                        if (recommendItemBean.expoSourceJsonObject == null) {
                            return;
                        }

                        recommendItemBean.expoData.exposureSourceValue = recommendItemBean.expoSourceJsonObject.toJSONString();
                    }
                }
            }
        }
    }

    public void bindNewRecommendViewHolder(List datas, ArrayList<RecommendItem> list, int pos, ExpoDataStore expStore, int fromType, int position,
                                           JDDisplayImageOptions imgOptions, ExpoDataStore expoStore, ExpoDataStore mHomeNewDynamicExpoStore, ExpoDataStore floorTnExpoStore) {

    }


    /**
     * Stores only the view, the handler and the visited set and creates no inner holder, so
     * inUseViewHolder stays null and binding only changes fields and the background.
     */
    public RecommendViewHolder(BaseActivity activity, View item, int itemType, int fromType, RecommendOtherData listAttribute, HashSet<String> visized) {
        super(item);
        layout = item;
        mMainHandler = new Handler(Looper.getMainLooper());
        realExpoHashSet = visized;
    }

    /**
     * @param activity
     * @param itemType      item 的viewtype
     * @param listAttribute
     * @param position
     * @param fromType
     * @param visized
     * @param item          item的布局
     * @param page
     */
    public RecommendViewHolder(BaseActivity activity, int itemType, RecommendOtherData listAttribute, int position,
                               int fromType, HashSet<String> visized, View item, ITNPageContainer page) {
        // Builds the cell: title and dynamic types first inflate their own layout into item with
        // margins, then createViewHolder wraps either that child or item itself.
        super(item);
        realExpoHashSet = visized;
        layout = item;
        mMainHandler = new Handler(Looper.getMainLooper());

        int layoutId;

        // With margin M, a dynamic item gets margins of M, 0, M and 2M, so M = 8 gives 8, 0, 8,
        // 16. A title gets no side margin and a 12dp bottom margin.
        int paddingLeftMax = RecommendUtils.RECYCLERVIEW_ITEM_MARGIN;
        int paddingHeight = paddingLeftMax * 2;

        if (itemType == RecommendType.TYPE_TITLE) {
            //标题布局
            layoutId = R.layout.recommend_pd_top_title_item;
            paddingLeftMax = 0;
            paddingHeight = DPIUtil.dip2px(12.0f);
        } else if (itemType != RecommendType.TYPE_DEFAULT_PRODUCT && itemType != RecommendType.TYPE_DEFAULT_PRODUCT_SINGLE_ROW
                && RecommendType.recom_dynamic_types.contains(itemType)) {

            //走TNSDK
            layoutId = R.layout.recommend_item_dynamic;
        } else {
            // 0 means nothing is inflated, and the holder then uses item directly.
            layoutId = 0;
        }

        View blankLayout = null;
        if (layoutId > 0) {
            blankLayout = RecommendViewStubUtils.inflate(activity, layoutId, null);
            ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Margins are applied as left, top, right, bottom on the wrapping RelativeLayout
            // params.
            params.setMargins(paddingLeftMax, 0, paddingLeftMax, paddingHeight);
            ((ViewGroup) item).addView(blankLayout, params);
        }

        createViewHolder(activity, blankLayout == null ? item : blankLayout, itemType, listAttribute, position, fromType, visized, page);
    }

    /**
     * 创建viewhodler
     *
     * @param activity
     * @param item
     * @param itemType
     * @param listAttribute
     * @param page
     */
    private void createViewHolder(BaseActivity activity, View item, int itemType, RecommendOtherData listAttribute, int position, int pageFrom, HashSet<String> visized, ITNPageContainer page) {

        // Checks run in a fixed order: title, then default product, then the dynamic template map,
        // then the product template map. Only the first match creates a holder.
        if (itemType == RecommendType.TYPE_TITLE) {
            titleViewHolder = new RecommendTitleViewHolder(activity, item);
            titleViewHolder.setRealExpoHashSet(realExpoHashSet);
            inUseViewHolder = titleViewHolder;
            return;
        }

        if (itemType == RecommendType.TYPE_DEFAULT_PRODUCT || itemType == RecommendType.TYPE_DEFAULT_PRODUCT_SINGLE_ROW) {
            productDefaultViewHolder = new RecommendDefaultProductViewHolder(activity, item, itemType);
            inUseViewHolder = productDefaultViewHolder;
            return;
        }

        if (!RecommendType.recom_dynamic_types.contains(itemType)) {
            return;
        }

        String tlPv = RecommendType.typeDynamicMap.get(itemType);
        if (!TextUtils.isEmpty(tlPv)) {
            // A non-empty dynamic entry without the "TN#" prefix ends the method with no holder
            // and does not fall through to the product template map.
            if (!tlPv.startsWith("TN#")) {
                return;
            }

            //去掉TN#前缀
            tlPv = tlPv.substring(3);
            tnTemplateViewHolder = new RecommendTnTemplateViewHolder(activity, item, tlPv, page);
            inUseViewHolder = tnTemplateViewHolder;
            return;
        }

        //只有配置在商品增强TN模板中的itemType才走商品TN模板
        String template = RecommendType.recomProductTnMap.get(itemType);
        if (TextUtils.isEmpty(template) || !template.startsWith("TN#")) {
            return;
        }

        //去掉TN#前缀
        template = template.substring(3);
        productTnViewHolder = new RecommendProductTnViewHolder(activity, item, template, page);
        // The title and product-template holders receive the visited set here; the default and
        // dynamic holders created above do not.
        productTnViewHolder.setRealExpoHashSet(realExpoHashSet);
        inUseViewHolder = productTnViewHolder;
    }

    public void setRealExpoDataStore(ExpoDataStore realProductExpoDataStore, ExpoDataStore realAggreationExpoDataStore) {
        this.realProductExpoDataStore = realProductExpoDataStore;
        this.realAggreationExpoDataStore = realAggreationExpoDataStore;
    }

    public RecommendLineTwoBean getLineTwoBean() {
        return recommendLineTwoBean;
    }

    public void bindRecommendViewHolder(ArrayList<RecommendItem> datas, int pos, ExpoDataStore expStore, int fromType, JDDisplayImageOptions imgOptions, ExpoDataStore expoStore, ExpoDataStore mHomeNewDynamicExpoStore) {

        // Sets only mFrom and the background. Source 9 is transparent. Otherwise a dark color is
        // used when config enables dark mode or the dark theme, and light grey #F6F6F6 is used
        // when config is null or neither is on.
        mFrom = fromType;

        if (mFrom == 9) { //二级页九宫格
            layout.setBackgroundResource(R.color.transparent);
        } else {

            // 大图ad、dy、tn pro模板的背景色
            if (mRecommendConfig != null && ((mRecommendConfig.isDarkEnable()) || (mRecommendConfig.isDarkTheme()))) {
                layout.setBackgroundColor(DeepDarkUtils.getDarkColor_F2F2F2_bg1());
            } else {
                layout.setBackgroundColor(Color.parseColor("#F6F6F6"));
            }
        }

    }

    /**
     * ad广告需要，单独调用
     */
    public void doAdRealExpo() {

        //已曝光的不再重复曝光
        try {
            // The flag is set before any request, so an exception partway through the loop still
            // leaves the item marked and it is not retried. A non-empty ad_exposal_url list takes
            // precedence over client_exposal_url.
            if (recommendItemBean != null && !recommendItemBean.hasAdExpo) {
                recommendItemBean.hasAdExpo = true;

                if (recommendItemBean.ad_exposal_url != null && !recommendItemBean.ad_exposal_url.isEmpty()) {

                    // 对每个地址都发起曝光请求
                    for (String adUrl : recommendItemBean.ad_exposal_url) {
                        clickedListener.onRecommendMoneyExpo(adUrl);
                    }

                } else if (!TextUtils.isEmpty(recommendItemBean.client_exposal_url)) {

                    // The single client URL is skipped for cached data or when no listener is set,
                    // but the item stays marked as exposed.
                    if (clickedListener != null && !isCacheData()) {
                        clickedListener.onRecommendMoneyExpo(recommendItemBean.client_exposal_url);
                    }
                }

            }
        } catch (Exception e) {

            // Failures are sent to client monitoring, and the stack trace is printed only in debug
            // logging.
            RecommendClientMonitoring.catchExceptionReport(e);
            if (OKLog.D) {
                e.printStackTrace();
            }
        }
    }

    public void doRealExpo() {

        //已曝光的不再重复曝光
        try {

            // Paths run in this order: questionnaire, cached data, aggregation floor, product.
            // Each path ends the method, or finishes through doRealRightExpo, which sends and
            // flags the item.
            if (recommendItemBean != null && !recommendItemBean.hasRecommendExpo) {

                //问卷调查模板
                if (viewType == RecommendType.TYPE_QUESTION || recommendItemBean.isQuestionNair) {

                    // A questionnaire sets both flags, so neither the regular exposure nor the 300
                    // exposure fires again for it.
                    handleQuestionMta(recommendItemBean);

                    recommendItemBean.hasRecommendExpo = true;
                    recommendItemBean.hasTimeExpo = true;
                    return;
                }

                //代表是缓存数据
                if (isCacheData()) {
                    // Cached items are reported through handleCacheExpoData and never reach the
                    // exposure stores.
                    RecommendMtaUtils.handleCacheExpoData(itemView, recommendItemBean, mFrom, itemView.getContext());
                    recommendItemBean.hasRecommendExpo = true;
                    return;
                }

                // A non-home aggregation item is put into the aggregation store under key -1
                // unless it is top-floor data. doRealRightExpo then runs for it either way.
                if (!recommendItemBean.isHomeData && RecommendType.isAggreationType(viewType, recommendItemBean)) {//代表是楼层
                    if (!recommendItemBean.isTopFloorData && realAggreationExpoDataStore != null) {
                        realAggreationExpoDataStore.putExoJsonData(-1, recommendItemBean.expoData);
                    }
                } else {
                    //当数据类型为商品
                    if (!RecommendType.isProduct(viewType) || realProductExpoDataStore == null) {
                        return;
                    }

                    //代表是商品数据
                    try {
                        // The view height and the product's append JSON are added before storing.
                        // The inner try lets the store put still happen if this step fails.
                        RecommendMtaUtils.appHeightToExpo(recommendItemBean, this.itemView.getHeight());
                        if (recommendItemBean.expoData != null && recommendItemBean.product != null) {
                            recommendItemBean.expoData.appendJson = recommendItemBean.product.appendMtaJson_real;
                        }
                    } catch (Exception e) {
                        RecommendClientMonitoring.catchExceptionReport(e);
                    }

                    // Product data is keyed by the page source, unlike the -1 key used for floors.
                    realProductExpoDataStore.putExoJsonData(mFrom, recommendItemBean.expoData);
                }
                doRealRightExpo();
            }

        } catch (Exception e) {

            RecommendClientMonitoring.catchExceptionReport(e);
            if (OKLog.D) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 实现多行列表数据的 realExpo 曝光
     */
    public void doRealRightExpo() {
        // For a grouped row, each item is exposed on its own and then the group is flagged. For a
        // single item, sources 9, 0 and 18 skip the send but still mark the item as exposed.
        try {
            if (itemView != null) {
                if (recommendLineTwoBean != null) {
                    for (RecommendItem recommendItemBeanTmp : recommendLineTwoBean.recommendItemBeans) {
                        doItemExpo(recommendItemBeanTmp);
                    }

                    recommendLineTwoBean.hasRecommendExpo = true;
                } else if (recommendItemBean != null) {

                    //九宫格等场景不在这里曝光
                    if (mFrom != 9 && mFrom != 0 && mFrom != 18) {
                        doItemExpo(recommendItemBean);
                    }

                    recommendItemBean.hasRecommendExpo = true;
                }
            }
        } catch (Exception e) {

            RecommendClientMonitoring.catchExceptionReport(e);
            if (OKLog.D) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按曝光比例交给当前使用的viewholder处理
     */
    public void doRealRightExpoForHomeFloor(double shouldExposureTop) {

        // Passes the exposed share straight to the inner holder, which decides whether it is
        // enough.
        if (inUseViewHolder != null) {
            inUseViewHolder.exposurePercent(shouldExposureTop);
        }
    }

    private void doItemExpo(RecommendItem recommendItemBeanTmp) {
        // The flag is set before the data is filled in and sent, so a second call for the same
        // item, even one that re-enters, does nothing.
        if (recommendItemBeanTmp != null && !recommendItemBeanTmp.hasRecommendExpo) {
            recommendItemBeanTmp.hasRecommendExpo = true;

            handleItemRealExpoData(recommendItemBeanTmp);

            // The final false argument is passed to every item sent through doItemExpo.
            RecommendMtaUtils.realExpo(mFrom, itemView.getContext(), recommendItemBeanTmp, false);
        }
    }

    /**
     * 补充真实曝光数据（高度、播放状态）
     *
     * @param item
     */
    public void handleItemRealExpoData(RecommendItem item) {

        // Questionnaire and cached data are skipped. The cache check looks at recommendItemBean
        // rather than the item argument.
        if (item == null) {
            return;
        }

        //代表是问卷调查模板
        if (viewType == RecommendType.TYPE_QUESTION || item.isQuestionNair) {
            return;
        }

        if (isCacheData()) {
            return;
        }


        //是否是商品
        if (RecommendType.isProduct(viewType)) {
            // Each ExpoData that has a productRef gets the view height, and each one has its own
            // try so one failure does not stop the rest. Without an expoDatas list, a single
            // non-aggregation expoData gets the height instead.
            if (item.expoDatas != null) {
                for (int i = 0; i < item.expoDatas.size(); i++) {
                    ExpoData expoData = item.expoDatas.get(i);

                    if (expoData != null) {
                        try {
                            if (expoData.productRef != null) {
                                RecommendMtaUtils.appHeightToExpo_product(expoData.productRef, itemView.getHeight());
                            }
                        } catch (Exception e) {

                            RecommendClientMonitoring.catchExceptionReport(e);
                        }
                    }
                }
            } else if (!RecommendType.isAggreationType(viewType, item) && item.expoData != null) { //如果是商品
                RecommendMtaUtils.appHeightToExpo(item, itemView.getHeight());
            }
        }
        //是否是tn模板
        else {
            // For types that are not products, only the template holder adds its play state; other
            // holders add nothing.
            if (tnTemplateViewHolder != null) {
                tnTemplateViewHolder.addPlayStateToExpoData();
            }
        }
    }

    @Override
    public void setIsAdRealExpo(boolean isAdRealExpo) {
        // Only forwards the flag; nothing is stored on this wrapper.
        if (inUseViewHolder != null) {
            inUseViewHolder.setIsAdRealExpo(isAdRealExpo);
        }
    }

    /**
     * 5秒后隐藏引导图，并清除引导标记
     *
     * @param viewHolderTnTemplate
     */
    private void startDownTime(final ImageView viewHolderTnTemplate) {

        // 5000 ms total with 1000 ms ticks. onTick is empty, so only onFinish matters: it hides
        // the guide image and clears the guide flag.
        final long millisInFuture = 5 * 1000;
        final long countDownInterval = 1 * 1000;
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                viewHolderTnTemplate.setVisibility(View.GONE);
                clearNeedShowGuide(RecommendViewHolder.this);
            }
        }.start();
    }


    /**
     * Static, so a timer callback can clear the flag on the holder it captured.
     */
    public static void clearNeedShowGuide(RecommendViewHolder holder) {
        holder.isNeedShowGuide = false;
    }

    /**
     * 处理用于问卷调查的行为上报数据
     *
     * @param item
     */
    public void handleQuestionMta(RecommendItem item) {

        //兼容动态化的问卷调查模板
        if (viewType == RecommendType.TYPE_QUESTION || item.isQuestionNair) {

            // A dynamic-map entry for viewType selects the plugin exposure event with needSkuTime
            // turned off. Otherwise the native research exposure event is sent. This is checked
            // even when only item.isQuestionNair made the item a questionnaire.
            String pv = RecommendType.typeDynamicMap.get(viewType);
            ExpoData expoData = item.expoData;
            if (pv != null) {
                if (expoData != null) {
                    expoData.needSkuTime = false;
                }

                RecommendMtaUtils.doExpo("rec_plugin_rech_expo", "rec_plugin", "JDHomeFragment", expoData, itemView.getContext());
            } else {

                RecommendMtaUtils.doExpo("Home_RecomResearchExpo", "Home_Main", "JDHomeFragment", expoData, itemView.getContext());
            }
        }
    }

    public void expoOverZero() {
        // Marks the bound item as having passed zero visibility; does nothing when nothing is
        // bound.
        if (recommendItemBean != null) {
            recommendItemBean.setExpoOverZero(true);
        }
    }

    public void setTnContainerHelper(TNContainerHelper tnContainerHelper) {
        this.tnContainerHelper = tnContainerHelper;
    }

    public void setExpoDataShop(ExpoDataStore expoDataShop) {
        this.expoDataShop = expoDataShop;
    }

    @Override
    public void setClickedListener(RecommendUtil.OnRecommendClickedListener clickedListener) {
        // The listener is stored in the base holder and forwarded to the inner holder, so clicks
        // from either one reach the same listener.
        super.setClickedListener(clickedListener);
        if (inUseViewHolder != null) {
            inUseViewHolder.setClickedListener(clickedListener);
        }
    }

    @Override
    public void setHomePageTestPlanLoader(RecommendUtil.IRecommendHomePageTestPlanLoader iHomePageTestPlanLoader) {
        super.setHomePageTestPlanLoader(iHomePageTestPlanLoader);
    }

    public void setPageUniqueId(int pageUniqueId) {
        this.pageUniqueId = pageUniqueId;
    }

    public boolean need300RealExpo() {
        // True for bound items that are not home data and have no timed exposure yet. The
        // questionnaire path sets hasTimeExpo, which turns this off.
        return recommendItemBean != null && !recommendItemBean.isHomeData && !recommendItemBean.hasTimeExpo;
    }

    public boolean needAdRealExpo() {
        // Returns true only when client_exposal_url is non-empty and hasAdExpo is still false.
        if (recommendItemBean != null && !TextUtils.isEmpty(recommendItemBean.client_exposal_url)) {
            return !recommendItemBean.hasAdExpo;
        }

        return false;
    }

    public boolean needRealExpo() {

        // A grouped row takes precedence over the single item. With neither bound, no exposure is
        // needed.
        if (recommendLineTwoBean != null) {
            return !recommendLineTwoBean.hasRecommendExpo;
        } else if (recommendItemBean != null) {
            return !recommendItemBean.hasRecommendExpo;
        }

        return false;
    }

    @Override
    public boolean isSingleRow() {
        // Without an inner holder the cell reports itself as not single-row.
        if (inUseViewHolder != null) {
            return inUseViewHolder.isSingleRow();
        }
        return false;
    }

    @Override
    public void setmRecommendConfig(RecommendConfig mRecommendConfig) {
        // Stored here only; bindNewRecommendViewHolder passes it to the inner holders.
        this.mRecommendConfig = mRecommendConfig;
    }

    public boolean releaseViewHolder() {
        if (inUseViewHolder == null) {
            return false;
        }

        // Only the dynamic or product template holder is released, and true means a release
        // happened. Title and default holders return false.
        if (inUseViewHolder == tnTemplateViewHolder || inUseViewHolder == productTnViewHolder) {
            inUseViewHolder.release();
            return true;
        }

        return false;
    }

    public boolean isCacheData() {

        // Data counts as cached when its ad data came from cache or its product has isBackUp equal
        // to 1. Both the exposure paths and the client URL exposure branch on this.
        if (recommendItemBean != null) {
            RecommendAdData type66Data = recommendItemBean.type66Data;
            if (type66Data != null && type66Data.isFromCache) {
                return true;
            }

            RecommendProduct product = recommendItemBean.product;
            if (product != null && product.isBackUp == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups several items shown as one row so they are exposed together under one shared flag.
     * The list starts empty, never null, so doRealRightExpo can loop over it directly.
     */
    public static class RecommendLineTwoBean {
        public ArrayList<RecommendItem> recommendItemBeans;
        public boolean hasRecommendExpo = false;

        public RecommendLineTwoBean() {
            recommendItemBeans = new ArrayList<>();
        }
    }

}
