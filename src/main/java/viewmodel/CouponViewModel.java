package viewmodel;

import android.content.res.Configuration;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.core.entitys.warebusiness.GiftPool3C;
import com.jd.lib.productdetail.core.utils.mta.PDSPMUtils;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.weltetia.jdma.minterface.MtaViewParam;

import java.util.ArrayList;

import centerlayer.CenterLayerInfo;

/**
 * The view model of the product-detail discount layer: what the layer was opened with, the events
 * its rows send to the layer and out of it, and the layer's click and exposure reports.
 */
public class CouponViewModel extends ViewModel {

    /** What the layer was opened with. */
    public PdCouponParams couponParams;

    /** How many of the product are bought; gift counts follow it. */
    public int skuNum = 1;

    /** The key of the request the layer waits on; "" when none. */
    public String currentKey;

    /**
     * Events of the layer for the product page: a String action ("closeLayer", "refresh", ...),
     * a map of action to argument, or an entity to show.
     */
    public final MutableLiveData<Object> eventLiveData = new MutableLiveData<>();

    /** The screen configuration, set when it changes while the layer is open. */
    public final MutableLiveData<Configuration> configurationLiveData = new MutableLiveData<>();

    /** The gift pools as picked on the gift-pool page. */
    public final MutableLiveData<ArrayList<GiftPool3C>> giftPoolSelectLiveData = new MutableLiveData<>();

    /**
     * Asks the list to rebuild its rows (a negative value: -1 with exposure, -2 after a price tab
     * change, -3 without exposure) or to redraw one row (its position).
     */
    public final MutableLiveData<Integer> refreshState = new MutableLiveData<>();

    /** A coupon row (its position) was opened. */
    public final MutableLiveData<Integer> couponOpenedEvent = new MutableLiveData<>();

    /** Unfolds the list; -1 rebuilds it. */
    public final MutableLiveData<Integer> expandAllEvent = new MutableLiveData<>();

    /** Whether the product page's main button is in its added (followed) state. */
    public final MutableLiveData<Boolean> buttonStatus = new MutableLiveData<>();

    /** Whether the layer has benefit-card (rights) rows. */
    public final MutableLiveData<Boolean> hasRights = new MutableLiveData<>();

    /** True while a benefit choice is being refreshed. */
    public final MutableLiveData<Boolean> benefitRefreshState = new MutableLiveData<>();

    /** A view to open in a bottom dialog over the layer. */
    public final MutableLiveData<Object> openLayer = new MutableLiveData<>();

    /** Closes the bottom dialog over the layer. */
    public final MutableLiveData<Object> closeInLayer = new MutableLiveData<>();

    /** A view to show in (or take out of) the layer's centre dialog. */
    public final MutableLiveData<CenterLayerInfo> openLayerCenter = new MutableLiveData<>();

    /** Shows or hides the layer's bottom bar. */
    public final MutableLiveData<Boolean> bottomButtonVisible = new MutableLiveData<>();

    /** Shows or hides the layer's loading mask. */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    /** The hand price last shown on the "buy benefit" tab; a different new one rolls in. */
    public String lastComputedResult;

    /** The benefit card the user picked in the layer, or null. */
    public PdDiscountLayerEntity.DetailPreferenceEntity selectedPreference;

    /** The benefit card that is taken on its own, or null. */
    public PdDiscountLayerEntity.DetailPreferenceEntity aloneInvokeEntity;

    /** Reports a click of the layer, with the event's JSON parameters. */
    public void trackClick(String eventId, String jsonParam) {
        trackClick(eventId, jsonParam, "");
    }

    /** Reports a click of the layer, with the event's JSON parameters and its spm. */
    public void trackClick(String eventId, String jsonParam, String spm) {
        PDSPMUtils.onClickJsonParam(eventId, "", PDSPMUtils.CLASS_NAME, getSkuId(), "", jsonParam, "", null, false,
                spm, "");
    }

    /** Reports an exposure of the layer, with the event's JSON parameters. */
    public void trackExpo(String eventId, String jsonParam) {
        trackExpoWithSpm(eventId, jsonParam, "", "");
    }

    /** Reports an exposure of the layer, with the event's JSON parameters, event parameter and spm. */
    public void trackExpoWithSpm(String eventId, String jsonParam, String eventParam, String spm) {
        PDSPMUtils.exposureJsonParam(PDSPMUtils.CLASS_NAME, eventId, getSkuId(), eventParam, jsonParam, "", null, "",
                null, spm, "");
    }

    /** Reports the exposure of a view of the layer (for the flow map). */
    public void trackFlowMapExpo(String eventId, String jsonParam, MtaViewParam viewParam) {
        trackFlowMapExpo(eventId, jsonParam, viewParam, "");
    }

    /** Reports the exposure of a view of the layer (for the flow map), with its spm. */
    public void trackFlowMapExpo(String eventId, String jsonParam, MtaViewParam viewParam, String spm) {
        PDSPMUtils.exposureJsonParam(PDSPMUtils.CLASS_NAME, eventId, getSkuId(), "", jsonParam, "", null, "",
                viewParam, spm, "");
    }

    /** The product of the layer, reported as the page parameter; "" when unknown. */
    private String getSkuId() {
        if (couponParams != null && couponParams.discountLayerEntity != null
                && couponParams.discountLayerEntity.bizData != null && couponParams.discountLayerEntity.bizData.skuId != null) {
            return couponParams.discountLayerEntity.bizData.skuId;
        }
        return "";
    }
}
