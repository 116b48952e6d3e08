/*
 * Builds one CashierTnCardContainerView for a cashier floor. Each call first rewires the shared
 * handler registry, replacing the commands under "mtaExplore", "flowMapMta" and "resumeToCallBack"
 * with new instances. It then attaches a bridge processor and an event listener, and configures
 * and creates the card container when the template is fully identified. Finally it pushes the
 * floor map in as JSON data. context, floorData and handlerRegistry must be set before calling.
 */
package cashier.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import app.json.JsonUtil;

import com.jd.libs.xwin.interfaces.plugin.TnDataOperator;
import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.TNPageContainer;
import com.jd.silk.api.TNPageContainerConfig;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.app.mall.bundle.nortenor.floors.CashierFloorConfig;
import com.weltetia.app.mall.bundle.nortenor.floors.CashierFloorData;
import com.weltetia.app.mall.bundle.nortenor.floors.CashierTnCardContainerView;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CashierTnContainerFactory {
    public Context context;
    public CashierFloorData floorData;
    public BridgeHandlerRegistry handlerRegistry;

    /**
     * Returns null when context is not an Activity. Otherwise it always returns a view, even if
     * template setup or data loading threw, since both are caught and reported.
     */
    public CashierTnCardContainerView createContainer(String templateId, String fileUrl, String fileMd5,
                                                      Map floorMap,
                                                      CashierFloorConfig.CashierEventListener eventListener){
        if(context == null || !((context instanceof Activity))){
            return null;
        }
        CashierTnCardContainerView containerView = new CashierTnCardContainerView(this.context);
        BridgeHandlerRegistry registry = handlerRegistry;
        CashierFloorData tmpFloorData = floorData;

        // The registry map is shared, so after several calls the explore command in it carries the
        // floorData from the latest call.
        MtaExploreCommand mtaExploreCommand = new MtaExploreCommand();
        mtaExploreCommand.floorData = tmpFloorData;
        HashMap<String, BridgeCommand> hashMap = registry.commands;
        if(hashMap.containsKey("mtaExplore")){
            hashMap.remove("mtaExplore");
        }
        hashMap.put("mtaExplore",mtaExploreCommand);

        TrackEventCommand trackEventCommand = new TrackEventCommand();
        if(hashMap.containsKey("flowMapMta")){
            hashMap.remove("flowMapMta");
        }
        hashMap.put("flowMapMta",trackEventCommand);

        CallbackRegisterCommand resumeCommand = new CallbackRegisterCommand();
        if(hashMap.containsKey("resumeToCallBack")){
            hashMap.remove("resumeToCallBack");
        }
        hashMap.put("resumeToCallBack",resumeCommand);

        CashierBridgeProcessor bridgeProcessor = new CashierBridgeProcessor(this);
        containerView.setBridgeProcessor(bridgeProcessor);
        containerView.setEventListener(eventListener); //回调活动内事件

        Activity activity = (Activity) context;
        // All three of templateId, fileUrl and fileMd5 are needed. If any is empty the view gets
        // no card container, but it is still returned and still receives data below.
        if(activity != null && !TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(fileMd5)){
            try{
                // The builder uses the "pay" name and the REUSE scene. The activity is held weakly
                // and also serves as lifecycle owner, so it must implement LifecycleOwner or the
                // cast throws into the catch below.
                containerView.configBuilder = TNContainerConfig.Companion.createBuilderV2(
                        "pay", containerView, new WeakReference<>(activity)).
                        lifecycleOwner((LifecycleOwner) activity).
                        scene(TNContainerConfig.Scene.REUSE).
                        loadInfo(TNLoadInfo.Companion.create().
                                templateId(templateId).
                                fileUrl(fileUrl).fileMd5(fileMd5)).
                        dataOperator(new TnDataOperator());
                containerView.configBuilder.useBlockLoad(true)
                        .useDataWrapperMode(true);

                IBridgeProcessor iBridgeProcessor = containerView.bridgeProcessor;
                // The processor is registered under "payCommonEvent" only when the view holds one.
                if (iBridgeProcessor != null){
                    containerView.configBuilder.bridgeProcessor("payCommonEvent", iBridgeProcessor);
                }

                TNContainerConfig build = containerView.configBuilder.build();
                // A new page container is made on each call, and the card container is created
                // from it with the built config.
                ITNCardContainer itnCardContainer = TNPageContainer.Companion.createPageContainer(
                        TNPageContainerConfig.Companion.createBuilder(
                                activity).build()
                ).createCardContainer(build);
                containerView.cardContainer = itnCardContainer;
                if (itnCardContainer != null) {
                    itnCardContainer.setContainerWidth(activity.getWindow().
                            getDecorView().getWidth());
                }

                // Registers for dark-mode changes. An activity that is not a BaseActivity fails
                // the cast and lands in the catch, after the card container has already been set.
                DeepDarkChangeManager.getInstance().
                        addDeepDarkChangeListener((BaseActivity)activity, containerView,false);
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionReporter.reportExceptionToBugly(e);
            }
        }

        // The map goes through a JSON string into a JSONObject. A null or empty map skips the
        // update.
        if(floorMap != null && !floorMap.isEmpty()){
            try {
                String json = JsonUtil.toJson(floorMap);
                JSONObject jsonData = new JSONObject(json);
                containerView.updateData(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionReporter.reportExceptionToBugly(e);
            }
        }
        return containerView;
    }
}
