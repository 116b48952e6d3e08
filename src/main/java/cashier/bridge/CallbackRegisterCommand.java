/*
 * Captures the page's bridge callback and stores it in the activity-scoped NorteNorViewModel under
 * the request's floorFlag, so code sharing that view model can later find it by floor. It does
 * nothing unless the request and its params exist, and every failure is caught and printed.
 */
package cashier.bridge;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import util.ActivityUtil;

import nortenor.NorteNorViewModel;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.view.TNExternalApi;

import org.json.JSONObject;

/**
 * Stores the page's bridge callback in the activity's NorteNorViewModel, keyed by the
 * request's floorFlag.
 */
public final class CallbackRegisterCommand extends BridgeCommand {

    @Override
    public void execute(Activity activity, TNExternalApi finialView) {
        try {
            if (null == getRequest() || null == getRequest().params) {
                return;
            }
            IBridgeProcessor.IBridgeCallback legacyCallback = null;
            // The callback travels as the second call argument. When it is absent or of another
            // type, null is stored under the floor key instead.
            if (null != getRequest().args && getRequest().args.length >1 && getRequest().args[1] instanceof IBridgeProcessor.IBridgeCallback ){
                legacyCallback = (IBridgeProcessor.IBridgeCallback) getRequest().args[1];
            }
            JSONObject jsonObject = getRequest().params;
            if(jsonObject != null && ActivityUtil.isActivityValid((FragmentActivity) activity)){
                NorteNorViewModel mViewModel = new ViewModelProvider((FragmentActivity) activity).get(NorteNorViewModel.class);
                String floorFlag = jsonObject.optString("floorFlag");
                // An empty or missing floorFlag (optString yields "") stores nothing.
                if(!TextUtils.isEmpty(floorFlag)){
                    mViewModel.paramMap.put(floorFlag, legacyCallback);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
