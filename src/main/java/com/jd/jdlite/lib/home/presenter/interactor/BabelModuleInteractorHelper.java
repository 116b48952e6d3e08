/*
 * Turns a page reply into state updates and a delivered entity; the reply is either a
 * BabelPageEntity restored from cache or a raw JSON object. onCacheEnd and onEnd run the same
 * sequence. They first normalise the entity against the page URL and copy page info, spm params,
 * refresh timestamp, pagination and transParam into the shared BabelModuleState. They then report
 * exposure, prepare the floors and post the entity to the listener on the UI thread. onCacheEnd
 * keeps the entity's existing floor list, while onEnd reparses the floors from the JSON with
 * DataParser and returns whether any were produced.
 */
package com.jd.jdlite.lib.home.presenter.interactor;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import callback.PageEntityTask;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.jdlite.lib.home.model.entity.BabelPageEntity;
import com.jd.jdlite.lib.home.model.state.BabelModuleState;
import com.jd.jdlite.lib.home.model.state.BabelViewModel;
import com.jd.jdlite.lib.home.view.page.BabelEngine;
import com.jd.lib.babel.babellist.interactor.DataParser;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.ifloor.interfaces.IBindParentView;
import com.weltetia.app.mall.bundle.babeltools.BabelUIThreadUtil;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil;
import com.weltetia.corelib.utils.Log;

import java.util.List;

import mta.InteractionModule;

public class BabelModuleInteractorHelper {
    private String TAG = "BabelModuleInteractorHelper";

    /**
     * Notifies on the caller's thread and skips a null listener.
     */
    public static void postFirstPageEntity(IGetDataListener iGetDataListener, BabelPageEntity babelPageEntity) {
        notifyListener(iGetDataListener, babelPageEntity);
    }

    /**
     * Returns null for a null fragment; otherwise it returns the view model scoped to that
     * fragment, so repeated calls for the same fragment share one instance.
     */
    public static BabelViewModel getBabelViewModel(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        return new ViewModelProvider(fragment).get(BabelViewModel.class);
    }

    private static void notifyListener(IGetDataListener iGetDataListener, BabelPageEntity babelPageEntity) {
        if (iGetDataListener != null) {
            iGetDataListener.setFirstBabelPageEntity(babelPageEntity);
        }
    }

    /**
     * Sends up to two reports, both with pageSrvData or an empty string. The first-exposure report
     * needs a non-empty activityId and carries params like {"aid": id}. The PV-finish report needs
     * a non-empty biimpr. A failure in the first is caught, so the second still runs.
     */
    private void sendMta(Context context, BabelPageEntity babelPageEntity) {
        if (context != null && babelPageEntity != null) {
            String pageSrvData = !TextUtils.isEmpty(babelPageEntity.pageSrvData) ? babelPageEntity.pageSrvData : "";
            try {
                if (!TextUtils.isEmpty(babelPageEntity.activityId)) {
                    JDJSONObject params = new JDJSONObject();
                    params.put("aid", babelPageEntity.activityId);
                    InteractionModule.report(context, "Babel_firstexpo", babelPageEntity.activityId, params.toJSONString(), babelPageEntity.channelPoint, "", pageSrvData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(babelPageEntity.biimpr)) {
                return;
            }
            InteractionModule.report(context, "Babel_PVFinish", babelPageEntity.activityId, babelPageEntity.biimpr, babelPageEntity.channelPoint, "", pageSrvData);
        }
    }

    /**
     * Success and error entities alike are delivered through this single UI-thread task of type 1.
     */
    private void setFirstBabelPageEntity(BabelPageEntity babelPageEntity, IGetDataListener iGetDataListener) {
        BabelUIThreadUtil.INSTANCE.runOnUiThread(new PageEntityTask(1, iGetDataListener, babelPageEntity));
    }

    /**
     * A null entity or a null floor list makes this a no-op, and the listener is then never
     * called. Exceptions are only logged, again without notifying the listener.
     */
    public void onCacheEnd(Context context, BabelPageEntity babelPageEntity, BabelModuleState babelModuleState, IGetDataListener iGetDataListener) {
        try {
            if (babelPageEntity != null && babelPageEntity.babelFloorList != null) {
                babelPageEntity.dealData(babelModuleState.babelPageInfo.url);
                babelPageEntity.setBabelPageInfo(babelModuleState.babelPageInfo.pageInfo);
                babelModuleState.babelPageInfo.setSpmParams(babelPageEntity.spmParams);
                // The stored timestamp is what the next network request sends as
                // cacheRefreshTimestamp.
                babelModuleState.cacheRefreshTimestamp = babelPageEntity.currentRequestTimestamp;
                sendMta(context, babelPageEntity);
                if (Log.D) {
                    Log.s(this.TAG, "activityId: " + babelPageEntity.activityId + " ;pageId: " + babelPageEntity.channelPoint);
                }
                babelModuleState.paginationParams = babelPageEntity.paginationParams;
                babelModuleState.setFloorTotalPage();
                babelModuleState.paginationFlrs = babelPageEntity.paginationFlrs;
                babelModuleState.babelPageInfo.transParam = babelPageEntity.transParam;
                BabelEngine babelEngine = babelModuleState.babelEngine;
                if (babelEngine != null) {
                    // Tells the engine whether the floors came from the local cache.
                    babelEngine.setFromCache(babelPageEntity.useLocalBabelCache);
                }
                int size = babelPageEntity.babelFloorList.size();
                for (int i = 0; i < size; i++) {
                    BaseFloorEntity floorEntity = babelPageEntity.babelFloorList.get(i);
                    // Every floor gets the page's width, and binding floors also get the list view
                    // as parent when there is an engine.
                    if (floorEntity instanceof IBindParentView && babelEngine != null) {
                        ((IBindParentView) floorEntity).setParentView(babelEngine.getRecyclerView());
                    }
                    if (floorEntity != null) {
                        floorEntity.setLocalWidth(BabelDPIUtil.getAppWidth());
                    }
                }
                babelModuleState.subCode = babelPageEntity.subCode;
                // The flag is only ever set to true here, so an empty list leaves an earlier true
                // in place.
                if (size > 0) {
                    babelModuleState.isFloorExist = true;
                }
                setFirstBabelPageEntity(babelPageEntity, iGetDataListener);
            }
        } catch (Exception e) {
            if (Log.D) {
                Log.s(this.TAG, "onCacheEnd error", e);
            }
        }
    }

    public boolean onEnd(Context context, JDJSONObject json, BabelModuleState babelModuleState, IGetDataListener iGetDataListener) {
        boolean hasFloors = false;
        try {
            // Reparses the whole object into an entity; a null result delivers a "-1" error
            // entity, returns false and leaves the state untouched.
            BabelPageEntity babelPageEntity = JDJSON.optParseObject(json.toString(), BabelPageEntity.class);
            if (babelPageEntity == null) {
                BabelPageEntity errorEntity = new BabelPageEntity();
                errorEntity.code = "-1";
                setFirstBabelPageEntity(errorEntity, iGetDataListener);
                return false;
            }
            babelPageEntity.dealData(babelModuleState.babelPageInfo.url);
            babelPageEntity.setBabelPageInfo(babelModuleState.babelPageInfo.pageInfo);
            babelModuleState.babelPageInfo.setSpmParams(babelPageEntity.spmParams);
            babelModuleState.cacheRefreshTimestamp = babelPageEntity.currentRequestTimestamp;
            sendMta(context, babelPageEntity);
            if (Log.D) {
                Log.s(this.TAG, "activityId: " + babelPageEntity.activityId + " ;pageId: " + babelPageEntity.channelPoint);
            }
            babelModuleState.paginationParams = babelPageEntity.paginationParams;
            babelModuleState.setFloorTotalPage();
            babelModuleState.paginationFlrs = babelPageEntity.paginationFlrs;
            babelModuleState.babelPageInfo.transParam = babelPageEntity.transParam;
            // Floors are rebuilt from the raw "floorList" array. When that key is absent, the
            // entity is still delivered and false is returned, and the state's subCode is not
            // updated.
            JDJSONArray floorList = json.optJSONArray("floorList");
            if (floorList != null) {
                if (babelModuleState.babelEngine != null) {
                    babelModuleState.babelEngine.setFromCache(babelPageEntity.useLocalBabelCache);
                }
                // The parser receives the engine, the app width and the cache flag, so floor setup
                // depends on the engine already held in state.
                List<BaseFloorEntity> parseGroup = DataParser.parseGroup(floorList, babelModuleState.babelEngine, BabelDPIUtil.getAppWidth(), babelPageEntity.useLocalBabelCache);
                babelModuleState.subCode = babelPageEntity.subCode;
                babelPageEntity.babelFloorList = parseGroup;
                if (parseGroup != null && parseGroup.size() > 0) {
                    babelModuleState.isFloorExist = true;
                    hasFloors = true;
                    // With floors present, a subCode other than "0" still reports an error-page
                    // exposure, yet the page is delivered and true is returned.
                    if (!"0".equals(babelPageEntity.subCode)) {
                        InteractionModule.report(context, "Babel_ErrorPageExpo", babelPageEntity.activityId, babelPageEntity.activityId, babelPageEntity.channelPoint, "", "");
                    }
                }
            }
            setFirstBabelPageEntity(babelPageEntity, iGetDataListener);
            return hasFloors;
        } catch (Exception e) {
            if (Log.D) {
                Log.s(this.TAG, "onEnd error", e);
            }
            BabelPageEntity errorEntity = new BabelPageEntity();
            errorEntity.code = "-1";
            setFirstBabelPageEntity(errorEntity, iGetDataListener);
            return false;
        }
    }
}
