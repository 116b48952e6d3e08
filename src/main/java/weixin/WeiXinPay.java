/*
 * Starts WeChat Pay through a static IWXAPI, which is created and registered with the app id when
 * the class loads. payOnMainThread posts sendPayRequest to the application handler, or to the
 * current activity if there is no handler. sendPayRequest checks that WeChat is installed and that
 * its supported API level is high enough, shows a toast if a check fails, and otherwise copies the
 * entity's fields into a PayReq. A failure while sending is logged as a click event that carries
 * the prepay id.
 */
package weixin;

import android.app.Application;
import android.os.Handler;

import com.weltetia.common.BaseApplication;
import com.weltetia.common.BaseFrameUtil;
import com.weltetia.common.R;
import com.weltetia.common.frame.IMyActivity;
import com.weltetia.common.weixin.WeiXinConstant;
import com.weltetia.common.weixin.WeiXinEntity;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.jdtoast.ToastUtils;
import com.weltetia.sdk.oklog.OKLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Objects;

public final class WeiXinPay {
    public static IWXAPI api;
    public static WeiXinEntity pendingEntity;

    static {
        // Registration runs when the class is first used, so JdSdk must already have its
        // application at that point.
        register(JdSdk.getInstance().getApplication());
    }

    public static void register(Application application) {
        try {
            // A failure is swallowed; if createWXAPI throws, api stays as it was, and if
            // registerApp throws, api is set but not registered.
            api = WXAPIFactory.createWXAPI(application, WeiXinConstant.getWXappId());
            api.registerApp(WeiXinConstant.getWXappId());
        } catch (Exception unused) {
        }
    }

    public static void payOnMainThread(final WeiXinEntity weiXinEntity) {
        if (OKLog.D) {
            Objects.toString(weiXinEntity);
        }
        try {
            Handler handler = BaseApplication.getHandler();
            // The application handler is tried first, then the current activity. If neither
            // exists, or posting throws, no request is made.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        WeiXinPay.sendPayRequest(weiXinEntity);
                    }
                });
                return;
            }
            IMyActivity currentMyActivity = BaseFrameUtil.getInstance().getCurrentMyActivity();
            if (currentMyActivity != null) {
                currentMyActivity.post(new Runnable() {
                    @Override
                    public final void run() {
                        WeiXinPay.sendPayRequest(weiXinEntity);
                    }
                });
                return;
            }
        } catch (Exception unused) {
        }
    }

    public static IWXAPI getApi() {
        if (api == null) {
            // This lazy creation does not call registerApp, unlike register.
            api = WXAPIFactory.createWXAPI(JdSdk.getInstance().getApplication(), WeiXinConstant.getWXappId());
        }
        return api;
    }

    public static void sendPayRequest(WeiXinEntity weiXinEntity) {
        try {
            if (api == null) {
                register(JdSdk.getInstance().getApplication());
            }
            IWXAPI iwxapi = api;
            // A null api or a missing WeChat app shows the install toast and ends the attempt.
            if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
                ToastUtils.showToast(JdSdk.getInstance().getApplication().getString(R.string.check_install_weixin));
                return;
            }
            if (api == null) {
                register(JdSdk.getInstance().getApplication());
            }
            iwxapi = api;
            // A supported API level below 570425345 logs "<level>_570425345" under
            // JDCheck_WXAppSupportAPI and shows the support toast.
            if (iwxapi == null || iwxapi.getWXAppSupportAPI() < 570425345) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(api.getWXAppSupportAPI());
                stringBuilder.append("_");
                stringBuilder.append(570425345);
                JDMtaUtils.onClick(JdSdk.getInstance().getApplication().getBaseContext(), "JDCheck_WXAppSupportAPI", "com.weltetia.common.weixin.WeiXinUtil", stringBuilder.toString());
                ToastUtils.showToast(JdSdk.getInstance().getApplication().getString(R.string.check_support_weixin));
            } else if (weiXinEntity != null) {
                PayReq payReq = new PayReq();
                payReq.appId = weiXinEntity.appId;
                payReq.partnerId = weiXinEntity.partnerId;
                payReq.prepayId = weiXinEntity.prepayId;
                payReq.nonceStr = weiXinEntity.nonceStr;
                payReq.timeStamp = weiXinEntity.timeStamp;
                payReq.packageValue = weiXinEntity.packageValue;
                payReq.sign = weiXinEntity.sign;
                getApi().sendReq(payReq);
            }
        } catch (Exception e) {
            try {
                StringBuilder stringBuilder2 = new StringBuilder();
                // Records "<prepayId>_-8". The inner catch absorbs any second failure, such as a
                // null entity.
                stringBuilder2.append(weiXinEntity.prepayId);
                stringBuilder2.append("_");
                stringBuilder2.append(-8);
                JDMtaUtils.onClick(JdSdk.getInstance().getApplication().getBaseContext(), "JDcheckout_WeixinPayResult", "com.weltetia.common.weixin.WeiXinUtil", stringBuilder2.toString());
            } catch (Exception unused) {
            }
        }
    }
}
