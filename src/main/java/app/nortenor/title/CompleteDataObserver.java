/*
 * Reacts to the completion page's base-info result and drives the rest of the page from it. Each
 * delivery copies the entity and request parameters into the shared CompleteState. A successful
 * result with no error code hides the error layout, parses common data into the state and the view
 * model, sends exposure reports, builds the floor template list, closes the loading view and
 * reports success to FinishChecker. An error code or a non-success result shows an error layout
 * and sends a failure report. Every path except success ends by closing the loading view and
 * reporting an error result, including a missing entity.
 */
package app.nortenor.title;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import util.ActivityUtil;
import app.json.JsonUtil;

import app.cashier.floor.FloorTemplateManager;

import cashierparams.FinishParams;
import state.RecommendLoadState;
import cashier.report.EventReporter;
import cashier.report2.CashierMtaHelper;
import cashier.status.ResultCode;
import result.CompleteSkinResult;
import cashierlivedata.FinishCallbackHolder;
import cashierlivedata.FinishChecker;
import floordata.CompleteItem;

import nortenor.NorteNorViewModel;

import com.weltetia.app.mall.bundle.nortenor.contract.IPageComponent;
import com.weltetia.app.mall.bundle.nortenor.contract.IPageModule;
import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteBaseInfoData;
import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteCreateFloorViewData;
import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteErrorViewData;
import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteLoadingData;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteBaseInfoEntity;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteCommonData;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteFloorBean;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CompleteDataObserver implements IPageModule, IPageComponent, Observer {
    /**
     * 基础信息
     */
    public CashierUserContentCompleteBaseInfoEntity baseInfoEntity = null;
    /**
     * 异常用
     */
    public FinishParams requestParam;
    /**
     * Must be set and alive before a value arrives. When it is null or not alive, onChanged does
     * nothing at all, not even closing the loading view.
     */
    public CashierUserContentCompleteActivity activity;
    /**
     * Shared page state. This observer writes the entity, request parameters and parsed common
     * data into it, calls its handleResult, and uses its activity for all view-model access.
     */
    public final CompleteState state;

    public CompleteDataObserver(CompleteState state) {

        this.state = state;
    }

    @Override
    public void onChanged(Object o) {
        //获取通栏基本信息数据
        CashierUserContentCompleteBaseInfoData baseInfoData = (CashierUserContentCompleteBaseInfoData) o;
        if (ActivityUtil.isAlive(activity)) {
            NorteNorViewModel activityModel = new ViewModelProvider(activity).get(NorteNorViewModel.class);
            // A null delivery keeps the previous entity and request parameters, which are then
            // written into the state again below.
            if (baseInfoData != null) {
                baseInfoEntity = baseInfoData.baseInfoEntity;
                requestParam = baseInfoData.requestParam;
            }

            CompleteState state = this.state;
            if (state != null) {
                state.baseInfoEntity = baseInfoEntity;
                state.requestParam = requestParam;
                // Everything below goes through the state's own activity, checked separately from
                // this observer's field. If that activity is not alive, nothing is posted and no
                // result is reported.
                if (ActivityUtil.isAlive(state.activity)) {
                    final CashierUserContentCompleteActivity activity = state.activity;
                    NorteNorViewModel model = new ViewModelProvider(activity)
                            .get(NorteNorViewModel.class);
                    if (state.baseInfoEntity != null) {
                        // Three outcomes. A success code with an empty error code renders the
                        // page. A success code with an error code shows the server-error layout.
                        // Any other result code shows the no-network layout.
                        if (state.baseInfoEntity.getResultCode() == ResultCode.SUC) {
                            if (TextUtils.isEmpty(state.baseInfoEntity.errorCode)) {
                                //不使用异常布局
                                MutableLiveData<CashierUserContentCompleteErrorViewData> errorLiveData = model.getDataStore();
                                CashierUserContentCompleteErrorViewData errorViewData = new CashierUserContentCompleteErrorViewData();
                                errorViewData.visible = View.GONE;
                                // A value with GONE is what ErrorViewObserver treats as hiding the
                                // error container and showing the recommendation list again. A new
                                // object is posted each time, so its identity check does not skip
                                // it.
                                errorLiveData.postValue(errorViewData);

                                //解析公共数据
                                if (ActivityUtil.isAlive(state.activity)) {
                                    CashierUserContentCompleteActivity completeActivity = state.activity;
                                    if (completeActivity instanceof CashierUserContentCompleteActivity) {
                                        NorteNorViewModel model3 = new ViewModelProvider(completeActivity)
                                                .get(NorteNorViewModel.class);

                                        // The raw common data is turned into the typed class by a
                                        // JSON round trip. The same object is stored in the view
                                        // model state, where BackClickListener and
                                        // ToIndexClickListener later read its mtaParams.
                                        state.commonData = JsonUtil.fromJson(JsonUtil.toJson(state.baseInfoEntity.commonData), CashierUserContentCompleteCommonData.class);
                                        model3.getState().commonData = state.commonData;
                                    }
                                }

                                //埋点
                                if (state.commonData != null) {
                                    if (state.commonData.mtaParams != null) {
                                        // Each report is sent only when its key is present. Its
                                        // value must be a JSON string, because it is cast to
                                        // String and parsed into the map that is sent.
                                        if (state.commonData.mtaParams.containsKey("payment_completed_order_data")) {
                                            Object obj = state.commonData.mtaParams.get("payment_completed_order_data");
                                            Map map = JsonUtil.fromJson((String) obj, Map.class);

                                            EventReporter.getInstance().sendEvent(state.activity, map, "payment_completed_order_data");
                                        }
                                        if (state.commonData.mtaParams.containsKey("payment_completed_no_grid_expo")) {
                                            Object obj = state.commonData.mtaParams.get("payment_completed_no_grid_expo");
                                            Map map = JsonUtil.fromJson((String) obj, Map.class);
                                            EventReporter.getInstance().sendEvent(state.activity, map, "payment_completed_no_grid_expo");
                                        }
                                    }
                                }

                                // Reset on every successful load, before the floor list is
                                // replaced and the templates are rebuilt.
                                RecommendLoadState.isLoaded = false;

                                //判断数据源并创建完成页模板
                                if (null != state.baseInfoEntity) {
                                    // The view model's floor list is replaced before handleResult
                                    // runs and before the templates are built from it below. The
                                    // entity was already checked as non-null above, so this branch
                                    // always runs here.
                                    model.getState().floorList = state.baseInfoEntity.floorList;
                                }
                                state.handleResult();
                                FloorTemplateManager.FloorTemplateResult floorTemplateResultTemp = null;
                                if (model.getState().commonData != null) {
                                    // Templates are built only when the floor list and the skin
                                    // data both exist. Otherwise the result stays null, and the
                                    // floor view data posted below carries a null template list.
                                    if (model.getState().floorList != null && model.getState().commonData != null && model.getState().commonData.changeSkinData != null) {
                                        // Creates the shared FloorTemplateManager instance lazily
                                        // with double-checked locking. The addFloor calls below
                                        // are static.
                                        if (FloorTemplateManager.instance == null) {
                                            synchronized (FloorTemplateManager.class) {
                                                if (FloorTemplateManager.instance == null) {
                                                    FloorTemplateManager.instance = new FloorTemplateManager();
                                                }
                                            }
                                        }
                                        List<CashierUserContentCompleteFloorBean> floorList = model.getState().floorList;
                                        CashierUserContentCompleteCommonData commonData = model.getState().commonData;
                                        ArrayList templateList = new ArrayList<>();
                                        ArrayList skinTemplateList = new ArrayList<>();
                                        ArrayList<CompleteItem> skinFloorList = new ArrayList<>();
                                        new ArrayList<>();
                                        // An empty floor list skips the loop entirely. It still
                                        // produces a non-null result holding an empty template
                                        // list.
                                        if (commonData.changeSkinData != null && !floorList.isEmpty()) {
                                            // 换肤楼层范围，解析失败时结束楼层按 0 处理
                                            int beginFloor = 0;
                                            int endFloor;
                                            try {
                                                // If only the end value fails to parse, the parsed
                                                // begin value is kept. If the begin value fails,
                                                // both stay 0, so only floor 0 falls in the skin
                                                // range. An end below the begin gives an empty
                                                // range, and every floor goes to the main list.
                                                beginFloor = Integer.parseInt(commonData.changeSkinData.skinBeginFloor);
                                                endFloor = Integer.parseInt(commonData.changeSkinData.skinEndFloor);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                endFloor = 0;
                                            }
                                            boolean skinAdded = false;
                                            // Example: six floors with range 1 to 3 give, in page
                                            // order, floor 0, then one skin result holding floors
                                            // 1 to 3, then floors 4 and 5. The group is inserted
                                            // when floor 4 is reached.
                                            for (int index = 0; index < floorList.size(); index++) {
                                                CashierUserContentCompleteFloorBean bean = floorList.get(index);
                                                // A null floor inside the range takes the else
                                                // branch. It is passed to addFloor with the main
                                                // list, and it closes the skin group at that point
                                                // if floors were already collected.
                                                if (index >= beginFloor && index <= endFloor && bean != null) {
                                                    FloorTemplateManager.addFloor(bean, skinFloorList);
                                                } else {
                                                    // 换肤楼层合并为一个模板，只插入一次
                                                    if (skinFloorList.size() > 0 && !skinAdded) {
                                                        CompleteSkinResult skinResult = new CompleteSkinResult();
                                                        skinResult.itemList = skinFloorList;
                                                        templateList.add(skinResult);
                                                        skinAdded = true;
                                                    }
                                                    FloorTemplateManager.addFloor(bean, templateList);
                                                }
                                            }
                                            // 换肤楼层延伸到最后一个楼层时，循环后补插入
                                            if (skinFloorList.size() > 0 && !skinAdded) {
                                                CompleteSkinResult skinResult = new CompleteSkinResult();
                                                skinResult.itemList = skinFloorList;
                                                templateList.add(skinResult);
                                            }
                                        }
                                        floorTemplateResultTemp = new FloorTemplateManager.FloorTemplateResult(templateList, skinTemplateList);
                                    }
                                }
                                MutableLiveData<CashierUserContentCompleteLoadingData> dataStore = model.getLoadingData();
                                CashierUserContentCompleteLoadingData loadingData = new CashierUserContentCompleteLoadingData();
                                // Closes the loading view, the same signal the failure paths send
                                // further down.
                                loadingData.type = 2;
                                dataStore.postValue(loadingData);
                                if (floorTemplateResultTemp != null) {
                                    // The callback holder is created lazily on the view model.
                                    // Both branches post a fresh floor view data object, differing
                                    // only in whether the template list is set.
                                    if (model.callbackHolder == null) {
                                        model.callbackHolder = new FinishCallbackHolder();
                                    }
                                    FinishCallbackHolder liveData = model.callbackHolder;
                                    CashierUserContentCompleteCreateFloorViewData floorViewData = new CashierUserContentCompleteCreateFloorViewData();
                                    floorViewData.floorTemplateList = floorTemplateResultTemp.templateList;
                                    liveData.postValue(floorViewData);
                                } else {
                                    if (model.callbackHolder == null) {
                                        model.callbackHolder = new FinishCallbackHolder();
                                    }
                                    FinishCallbackHolder liveData = model.callbackHolder;
                                    CashierUserContentCompleteCreateFloorViewData floorViewData = new CashierUserContentCompleteCreateFloorViewData();
                                    floorViewData.floorTemplateList = null;
                                    liveData.postValue(floorViewData);
                                }
                                //设置结果为SUCCESS
                                if (model.checker == null) {
                                    model.checker = new FinishChecker();
                                }
                                FinishChecker checker = model.checker;
                                // Reports success with the parsed common data, then returns, so
                                // the loading-close and error-result steps after this block run
                                // only on non-success paths.
                                checker.onResult(state.commonData, false);
                                return;
                            } else {
                                MutableLiveData<CashierUserContentCompleteErrorViewData> liveData = model.getDataStore();
                                RecommendLoadState.LoadErrorType requestType = RecommendLoadState.LoadErrorType.ERROR_SERVER_ERROR_TYPE;
                                CashierUserContentCompleteErrorViewData errorViewData = new CashierUserContentCompleteErrorViewData();
                                errorViewData.visible = View.VISIBLE;
                                errorViewData.type = requestType;//设置服务器报错
                                liveData.postValue(errorViewData);
                                // Server-error path: the request parameters and the entity are
                                // sent as a finish exception after the error layout is posted.
                                CashierMtaHelper.reportFinishException(state.activity, state.requestParam, state.baseInfoEntity);
                            }
                        } else {
                            MutableLiveData<CashierUserContentCompleteErrorViewData> liveData = model.getDataStore();
                            // Any result code other than success lands here and is shown as the
                            // no-network layout, followed by the same exception report.
                            RecommendLoadState.LoadErrorType requestType = RecommendLoadState.LoadErrorType.ERROR_NO_NETWORK_TYPE;
                            CashierUserContentCompleteErrorViewData errorViewData = new CashierUserContentCompleteErrorViewData();
                            errorViewData.visible = View.VISIBLE;
                            errorViewData.type = requestType;//设置网络错误
                            liveData.postValue(errorViewData);
                            CashierMtaHelper.reportFinishException(state.activity, state.requestParam, state.baseInfoEntity);
                        }
                    }


                    //加载结束，关闭加载框
                    MutableLiveData<CashierUserContentCompleteLoadingData> liveData = model.getLoadingData();
                    CashierUserContentCompleteLoadingData loadingData = new CashierUserContentCompleteLoadingData();
                    loadingData.type = 2;
                    liveData.postValue(loadingData);//关闭加载框

                    //设置结果为出错
                    if (model.checker == null) {
                        model.checker = new FinishChecker();
                    }
                    FinishChecker checker = model.checker;
                    // Reports failure with no common data.
                    checker.onResult(null, true);
                }
            }
        }

    }
}
