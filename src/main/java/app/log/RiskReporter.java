/*
 * Builds risk-handling tracking events and hands them to DortaNorHelper.reportCustomData, and also
 * offers a small AES/CBC helper. Each report method reads the latest RequestInfo from
 * RallaViaHandleManager. It copies that request's context fields into a string map when one
 * exists, packs the message (plus rpId) into a JSON string under "value", and sends the map under
 * event id 422 or 421 with its own event name. eventTypeOf turns xRpCode and verifyType into the
 * evType label used by the 421 reports.
 */
package app.log;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import colordata.RequestInfo;
import org.json.JSONObject;
import dortanor2.DortaNorHelper;
import sdkenv.Env;

/**
 * 风控处置相关埋点上报（请求、处置结果、检测处置），以及 AES/CBC 加解密。
 *
 * 事件上下文经 {@link com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleManager#getLastColorData()}
 * 的 {@link RequestInfo} 获取（evApi/evType/xRpCode/rpId/source）。
 */
public abstract class RiskReporter {
    public static volatile String lastSource;
    public static volatile String lastMessage;

    /**
     * Maps the request's codes to an evType label: xRpCode "606" gives "sample"; "605" gives
     * "jcap" for verifyType "2" and "login" for "3". Anything else gives "", including a null code
     * or "605" with verifyType "1". The shown callers pass a non-null info only.
     */
    public static String eventTypeOf(RequestInfo info){
        if ("606".equals(info.getXRpCode())){
            return "sample";
        }
        if ("605".equals(info.getXRpCode())){
            if ("2".equals(info.getVerifyType())) {
                return "jcap";
            }
            if ("3".equals(info.getVerifyType())) {
                return "login";
            }
        }
        return "";
    }

    /**
     * 访问接口后上报一次（eventId=422）。
     * @param functionId 接口 functionId
     * @param flag 请求状态
     * @param handleCode 结果码
     * @param value 写入 value.msg 的信息
     */
    public static void reportRequest(String functionId, String flag, String handleCode, String value){
        try{
            HashMap<String,String> map = new HashMap<>();
            RequestInfo info = RallaViaHandleManager.getInstance().getLastColorData();

            map.put("sdk_env", Env.getInstance().getSdkEnv());
            map.put("sdk_version", "4.7.9");
            map.put("functionId",functionId);
            map.put("status",flag);
            map.put("code",handleCode);
            // The map holds strings only, so the value object is serialized with toString before
            // it goes in; rpId is added only when a last request exists.
            JSONObject valueJson = new JSONObject();
            valueJson.put("msg",value);
            if (info != null) valueJson.put("rpId", info.getRpId());
            map.put("value",valueJson.toString());


            // Without a last RequestInfo the event is still sent, just without params_require_eid
            // and source.
            if (info != null){
                // params_require_eid is "1" when DortaNorHelper already has a non-empty eid and
                // "0" otherwise; an empty or null source falls back to "shield".
                map.put("params_require_eid", TextUtils.isEmpty(DortaNorHelper.getEid()) ? "0" : "1");
                map.put("source", TextUtils.isEmpty(info.getSource()) ? "shield" : info.getSource());
            }

            dortanor2.DortaNorHelper.reportCustomData(DortaNorHelper.tag,"422", "jdriskhandle_request", map);
        } catch (Throwable e){
            // Any failure while building or sending the event is swallowed here, so reporting
            // never throws into the caller.
            e.getMessage();
        }
    }

    /**
     * 处置结果上报（eventId=421）。
     * @param handleCode 作为 verifyResult 上报
     * @param value 写入 value.msg 的信息
     */
    public static void reportHandleResult(String handleCode, String value){
        try{
            HashMap<String,String> map = new HashMap<>();
            RequestInfo info = RallaViaHandleManager.getInstance().getLastColorData();

            // evType, evApi, xRpCode and source are sent only when a last request exists; for
            // example xRpCode "605" with verifyType "3" is reported as evType "login".
            if (info != null){
                map.put("evType", eventTypeOf(info));
                map.put("evApi", info.getEvApi());
                map.put("xRpCode", info.getXRpCode());
                map.put("source", TextUtils.isEmpty(info.getSource()) ? "shield" : info.getSource());
            }
            // The caller's handleCode is sent under the key verifyResult; there is no separate
            // handleCode key in this event.
            map.put("verifyResult", handleCode);
            map.put("sdk_env", Env.getInstance().getSdkEnv());
            map.put("sdk_version", "4.7.9");
            JSONObject valueJson = new JSONObject();
            valueJson.put("msg",value);
            if (info != null) valueJson.put("rpId", info.getRpId());
            map.put("value",valueJson.toString());

            dortanor2.DortaNorHelper.reportCustomData(DortaNorHelper.tag,"421", "jdriskhandle_handle", map);
        } catch (Throwable e){
            e.getMessage();
        }
    }

    /**
     * 带 handleCode 的处置结果上报（eventId=421）；value={'code','msg'}。
     */
    public static void reportAndroidHandle(String verifyResult, String handleCode, String msg){
        try{
            HashMap<String,String> map = new HashMap<>();
            RequestInfo info = RallaViaHandleManager.getInstance().getLastColorData();
            if (info != null){
                map.put("evType", eventTypeOf(info));
                map.put("evApi", info.getEvApi());
                map.put("xRpCode", info.getXRpCode());
                map.put("source", TextUtils.isEmpty(info.getSource()) ? "shield" : info.getSource());
            }
            // Unlike reportHandleResult, verifyResult and handleCode go out as separate keys, and
            // handleCode is repeated inside value as code.
            map.put("verifyResult", verifyResult);
            map.put("sdk_env", Env.getInstance().getSdkEnv());
            map.put("sdk_version", "4.7.9");
            map.put("handleCode", handleCode);
            JSONObject valueJson = new JSONObject();
            valueJson.put("code",handleCode);
            valueJson.put("msg",msg);
            if (info != null) valueJson.put("rpId", info.getRpId());
            map.put("value",valueJson.toString());

            // Shares event id 421 with the other handle reports; only the event name sets it
            // apart.
            dortanor2.DortaNorHelper.reportCustomData(DortaNorHelper.tag,"421", "jdriskhandle_handle_android", map);
        } catch (Throwable e){
            e.getMessage();
        }
    }

    /**
     * 检测处置上报（eventId=421）；value={'code','msg'}。
     */
    public static void reportCheckDisposal(String code, String msg){
        try{
            HashMap<String,String> map = new HashMap<>();
            RequestInfo info = RallaViaHandleManager.getInstance().getLastColorData();
            if (info != null){
                map.put("evType", eventTypeOf(info));
                map.put("evApi", info.getEvApi());
                map.put("xRpCode", info.getXRpCode());
                map.put("source", TextUtils.isEmpty(info.getSource()) ? "shield" : info.getSource());
            }
            // No verifyResult key here; the outcome travels only as code inside value.
            map.put("sdk_env", Env.getInstance().getSdkEnv());
            map.put("sdk_version", "4.7.9");
            JSONObject valueJson = new JSONObject();
            valueJson.put("code",code);
            valueJson.put("msg",msg);
            if (info != null) valueJson.put("rpId", info.getRpId());
            map.put("value",valueJson.toString());

            dortanor2.DortaNorHelper.reportCustomData(DortaNorHelper.tag,"421", "jdriskhandle_checkDisposal", map);
        } catch (Throwable e){
            e.getMessage();
        }
    }

    /**
     * Runs one AES/CBC/PKCS5Padding pass over param. opmod is the Cipher mode given to init, such
     * as Cipher.ENCRYPT_MODE or DECRYPT_MODE. key must be a valid AES length (16, 24 or 32 bytes),
     * or init throws InvalidKeyException. The IV is built from the same constant on every call, so
     * data encrypted here with a key decrypts back here with that key.
     */
    public static byte[] aesCipher(byte[] param, int opmod, byte[] key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        byte[] itv = "r-s-h-n_r_isnkdk".getBytes("UTF-8");//IV
        IvParameterSpec ivParameterSpec = new IvParameterSpec(itv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(opmod, skeySpec, ivParameterSpec);
        // doFinal adds padding when encrypting and strips it when decrypting; a wrong key or
        // damaged input usually surfaces as BadPaddingException to the caller.
        return cipher.doFinal(param);
    }

}
