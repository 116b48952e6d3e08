/*
 * Fetches the later pages of floors for a paged module and hands each page to the fragment's
 * BabelViewModel. getPageData must run first: it keeps the fragment weakly and decides whether
 * paging is already over. Without it, getData returns without sending anything. Each
 * tryShowNextPage call cancels any earlier request and builds an encrypted "qryAppBabelFloors"
 * request from mState. The response listener then moves pageNum forward, parses floorList into
 * floor entities, publishes them and sets the footer state. The isLoading and isFinish flags are
 * shared between calls and stop overlapping or surplus requests.
 */
package com.jd.jdlite.lib.home.presenter.interactor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.jd.framework.json.JDJSONObject;
import com.jd.jdlite.lib.home.model.entity.BabelPageEntity;
import com.jd.jdlite.lib.home.model.state.BabelModuleState;
import com.jd.jdlite.lib.home.model.state.BabelViewModel;
import com.jd.lib.babel.babellist.interactor.DataParser;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.sec.LogoManager;
import com.jd.stat.security.jma.JMA;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpRequest;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BabelNextPageModuleInteractor extends BabelNextPageInteractor {
    private HttpRequest request;
    private WeakReference<Fragment> parent;
    private BabelModuleState mState;
    /**
     * Page counter. It indexes mState.paginationParams and is compared with
     * mState.repFloorTotalPage. With a total of 3, only pages 1 and 2 are ever requested.
     */
    private int pageNum = 1;
    /**
     * Once true, getData sends nothing more. It is set by getPageData, setFinish or onFinish.
     */
    private boolean isFinish = false;
    /**
     * True from request build until a response, an error or destroyRequest, so repeated scroll
     * triggers are dropped.
     */
    private boolean isLoading;

    private Calendar calendar = Calendar.getInstance();
    private String pin;

    public BabelNextPageModuleInteractor(BabelModuleState mState) {
        this.mState = mState;
        this.pin = LoginUserBase.getLoginUserName();
    }

    @Override
    public boolean controlRefresh() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * When paging is over, onFinish is called again so the footer shows the end state. While a
     * request is in flight the call does nothing.
     */
    @Override
    public void tryShowNextPage() {
        if (isFinish) {
            onFinish();
            return;
        }
        if (isLoading) {
            return;
        }
        destroyRequest();
        getData(null);
    }

    @Override
    public void tryShowNextPage(String paginationParamEnd) {
        if (isFinish) {
            onFinish();
            return;
        }
        if (isLoading) {
            return;
        }
        // Passes the server's page position through to the request as paginationParamEnd when it
        // is not empty.
        destroyRequest();
        getData(paginationParamEnd);
    }

    private void getData(final String paginationParamEnd) {
        //是否结束
        if (isFinish) return;
        //没有更多页
        if (pageNum >= mState.repFloorTotalPage) return;

        // parent is only set by getPageData, so no request goes out before it has been called.
        if (parent == null) return;
        final Fragment fragment = parent.get();
        if (fragment == null) return;
        isLoading = true;
        final Context context = fragment.getContext();
        final BabelViewModel viewModel = BabelModuleInteractorHelper.getBabelViewModel(fragment);

        HttpSetting setting = HttpSettingFactory.createSetting("qryAppBabelFloors");
        setting.putJsonParam("paginationFlrs", this.mState.paginationFlrs);
        
        // Each bundle entry becomes a JSON parameter. An entry whose wrap or put throws is skipped
        // and the others still go out.
        if (mState.bundle != null) {//添加bundle参数
            for (String key : mState.bundle.keySet()) {
                try {
                    setting.putJsonParam(key, BabelModuleInteractor.wrap(mState.bundle.get(key)));
                } catch (Exception e) {
                }
            }
        }

        // If any step here throws, the remaining parameters in this block are skipped, but the
        // request is still sent.
        try {
            setting.putJsonParam("paginationParam", this.mState.paginationParams.get(pageNum));
            setting.putJsonParam("transParam", this.mState.babelPageInfo.transParam);
            setting.putJsonParam("autoSkipEmptyPage", true);
            //补充地址信息
            BabelLBSUtils.addO2OAddressParams(setting, mState.babelPageInfo, null);
            BabelLBSUtils.getGoodPriceAddressGlobal(setting);

            //风控参数
            JSONObject riskParam = new JSONObject();
            riskParam.put("childActivityUrl", mState.babelPageInfo.url);
            riskParam.put("eid", LogoManager.getInstance(context).getLogo());
            riskParam.put("shshshfpb", JMA.getSoftFingerprint(context));
            setting.putJsonParam("riskParam", riskParam);
            if (!TextUtils.isEmpty(paginationParamEnd)) {
                setting.putJsonParam("paginationParamEnd", paginationParamEnd);
            }
            //添加extRequestHeader参数
            HashMap<String, String> headers = BabelRequestHeaderUtil.getExtRequestHeaderMap(mState.dataActivityId);
            if (headers!=null && !headers.isEmpty()) {
                setting.setHeaderMap(headers);
            }
        } catch (Throwable e) {
        }

        setting.setEffect(0);
        setting.setHost(Configuration.getNgwHost());
        setting.setUseFastJsonParser(true);
        setting.setEncryptBody(true);

        setting.setListener(new HttpGroup.OnAllListener() {
            @Override
            public void onEnd(HttpResponse response) {
                // Records the page that was just requested, before the counter moves on.
                mState.pageNum = pageNum;
                stopLoading();
                JDJSONObject floorJson = response.getFastJsonObject();
                // The counter always advances first and may then jump ahead. Requesting page 2
                // leaves pageNum at 3. A server paginationParamEnd of 5 sets it to 5, while a
                // value of 1 leaves it at 3.
                pageNum++;
                try {
                    boolean degraded = floorJson.optBoolean("isDegraded", false);
                    // A degraded response ends paging, but its floors are still parsed and
                    // published below.
                    if(degraded) {
                        //降级时结束分页
                        onFinish();
                    }

                    //服务端返回的分页位置不小于当前页时跳到该页
                    int nextPage = floorJson.optInt("paginationParamEnd");
                    if (nextPage >= pageNum) {
                        pageNum = nextPage;
                    }

                    newFinish(floorJson, degraded);
                } catch (Exception e) {
                    if (Log.D) {
                        Log.s("TAG", "getUserPersonalData onEnd error", e);
                    }
                }
            }

            private void newFinish(JDJSONObject floorJson, boolean isDegraded) {
                List<BaseFloorEntity> resultList;
                // A missing floorList, or a null parse result, becomes an empty list, so the view
                // model always gets a non-null list.
                if (floorJson.optJSONArray("floorList") != null) {
                    resultList = DataParser.parseGroup(floorJson.optJSONArray("floorList"), mState.babelEngine, BabelDPIUtil.getAppWidth(), false);
                } else {
                    resultList = new ArrayList<>();
                }
                if (resultList == null) {
                    resultList = new ArrayList<>();
                }
                // The last page is the one whose increment or jump makes pageNum reach or pass
                // the total.
                if (pageNum >= mState.repFloorTotalPage) {
                    setFinish();
                }
                //用repFloorTotalPage来控制是否有下一页
                final BabelPageEntity entity = new BabelPageEntity();
                entity.babelFloorList = resultList;
                entity.isDegraded = isDegraded;
                viewModel.setNextBabelPageEntity(entity);
                // The footer becomes 5 when paging is over, otherwise 0. An empty page that is not
                // the last triggers the next request at once. The chain is bounded because pageNum
                // grows with every response.
                if (isFinish) {
                    onFinish();
                } else {
                    viewModel.setFooterState(0);
                    if (resultList.isEmpty()) {
                        tryShowNextPage();
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                // pageNum is not advanced on error, so the next try requests the same page again.
                // Footer 1 is the error state.
                stopLoading();
                viewModel.setFooterState(1);
            }

            @Override
            public void onProgress(int total, int loaded) {

            }

            @Override
            public void onStart() {
                viewModel.setFooterState(0);
            }
        });
        // The request is kept so that destroyRequest can stop it before the next page is asked
        // for.
        request = HttpGroupUtils.getHttpGroupaAsynPool().add(setting);
    }

    @Override
    public void getPageData(Fragment fragment, int newPageNum, Object newFlag, Bundle bundle) {
        if (fragment == null) return;
        parent = new WeakReference<>(fragment);
        // A module with at most one page is finished at once, so tryShowNextPage never sends a
        // request for it.
        isFinish = mState.repFloorTotalPage <= 1;
    }

    @Override
    public void destroyRequest() {
        // Also clears isLoading, so a following getData is not blocked by a request that was
        // stopped.
        if (request != null) {
            request.stop();
        }
        isLoading = false;
    }

    private void stopLoading() {
        isLoading = false;
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

    private void setFinish() {
        isFinish = true;
    }

    /**
     * Unlike setFinish, this also sets footer state 5, but only when the fragment's view model can
     * be reached.
     */
    public void onFinish() {
        isFinish = true;
        if (parent == null) return;
        final BabelViewModel babelViewModel = BabelModuleInteractorHelper.getBabelViewModel(parent.get());
        if (babelViewModel == null) return;
        babelViewModel.setFooterState(5);
    }

}
