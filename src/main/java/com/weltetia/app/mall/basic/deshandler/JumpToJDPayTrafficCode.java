/*
 * Handles the "trafficcode" des by making the user log in first through DeepLinkLoginHelper. Once
 * login succeeds, it fills the incoming bundle with app channel, app id, session key and user pin,
 * both as separate extras and as one JSON string under "param". It then starts the traffic code
 * page with that same bundle. The interface activity is finished right after the login request is
 * made, so the callback runs later with the captured context and bundle.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import androidx.collection.ExceptionLog;

import app.cashier.AppHelper;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;
import com.weltetia.common.deeplinkhelper.DeepLinkTrafficCodeHelper;
import com.weltetia.common.login.ILogin;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.corelib.utils.Log;

import org.json.JSONObject;

@Des(des = "trafficcode")
public class JumpToJDPayTrafficCode extends BaseDesJump{

    @Override
    public void forward(final Context context, final Bundle bundle) {
        DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String fromWhere) {
                        try {
                            JSONObject paramObject = new JSONObject();
                            String appChannel = AppHelper.getAppChannel(context);
                            paramObject.put("appSource", appChannel);
                            paramObject.put("appId", "YOUR_APP_ID");
                            paramObject.put("sessionKey", UserUtil.getWJLoginHelper().getA2());
                            paramObject.put("pin", LoginUserBase.getUserPin());


                            // The same values go into the bundle directly, so the target page can
                            // read either the single extras or the combined "param" string.
                            bundle.putString("appSource", appChannel);
                            bundle.putString("appId", "YOUR_APP_ID");
                            bundle.putString("sessionKey", UserUtil.getWJLoginHelper().getA2());
                            bundle.putString("pin", LoginUserBase.getUserPin());
                            // Example: "param" holds a JSON object such as
                            // {"appSource":<channel>,"appId":…,"sessionKey":<A2>,"pin":<pin>},
                            // carrying the four values set as extras above.
                            bundle.putString("param", paramObject.toString());
                            if(Log.D){
                                Log.d(JumpToJDPayTrafficCode.this.TAG, "forwardTrafficCode -->>param built");
                            }
                            DeepLinkTrafficCodeHelper.starTrafficCodeActivity(context, bundle);

                        } catch (Exception e) {
                            // Failures from building the JSON or starting the page are dropped, so
                            // no page opens. They are logged only when Log.D is set.
                            if(Log.D){
                                ExceptionLog.log(e, new StringBuilder(" jumpPaymentCode.Exception-->>"), JumpToJDPayTrafficCode.this.TAG);
                            }

                        }
                    }
                },
                "forwardTrafficCode");
        finishInterfaceActivity(context);
    }
}
