// Stand-in for the identity-verification SDK (com.selroza.risk.identity.verify.IdentityVerityEngine): the host
// side of a flow. verify() takes the caller's session and callback and opens the launcher page (config, camera
// permission); launchVerifySdks() then opens the face page the config names (dialog for authentication mode 3, else
// the normal page) with a face session made from it, and the face page's result (code, message) goes back to the
// caller's callback, as does any other end of the flow (callbackFinishSDK). No liveness engine runs in this build.
package com.selroza.risk.identity.verify;

import android.content.Context;
import android.content.Intent;

import com.jd.aips.verify.face.FaceVerifyConfig;
import com.jd.aips.verify.face.FaceVerifyEngine;
import com.jd.aips.verify.face.FaceVerifyParams;
import com.jd.aips.verify.face.FaceVerifySession;
import com.jd.aips.verify.face.FaceVerifyTracker;

public class IdentityVerityEngine {
    private static final IdentityVerityEngine INSTANCE = new IdentityVerityEngine();
    private static final String FACE_NORMAL_PAGE = "com.jd.aips.verify.face.activity.FaceVerifyNormalActivity";
    private static final String FACE_DIALOG_PAGE = "com.jd.aips.verify.face.activity.FaceVerifyDialogActivity";

    private IdentityVerifySession session;
    private IdentityVerifyConfig config;
    private Context context;
    private VerifyCallback callback;

    /** Hears the end of a flow: 0 verified, else the reason (3 user cancel, 6 not verified, ...) and its message. */
    public interface VerifyCallback {
        void onVerifyResult(int code, String msg);
    }

    public static IdentityVerityEngine getInstance() {
        return INSTANCE;
    }

    public IdentityVerifySession getSession() {
        return session;
    }

    /** Starts a flow for the caller: the launcher page loads the config of session and checks the camera. */
    public void verify(Context context, IdentityVerifySession session, VerifyCallback callback) {
        this.context = context.getApplicationContext();
        this.session = session;
        this.callback = callback;
        this.config = null;
        this.context.startActivity(new Intent(this.context, LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Keeps the loaded config, in the session's params too, where the flow's pages read it. */
    public void setConfig(IdentityVerifyConfig config) {
        this.config = config;
        if (session != null && session.verifyParams instanceof IdentityVerifyParams) {
            ((IdentityVerifyParams) session.verifyParams).verifyConfig = config;
        }
    }

    /** Starts the face step with the loaded config; its page's result ends the flow. */
    public void launchVerifySdks() {
        if (session == null || context == null || config == null || config.verificationSdk == null
                || config.verificationSdk.config == null) {
            callbackFinishSDK(5, "参数不合法：参数为空！");
            return;
        }
        FaceVerifyConfig faceConfig = new FaceVerifyConfig();
        faceConfig.verificationSdk = config.verificationSdk;
        FaceVerifyParams params = new FaceVerifyParams();
        params.verifyConfig = faceConfig;
        FaceVerifySession faceSession = new FaceVerifySession();
        faceSession.verifyParams = params;
        faceSession.verifyTracker = new FaceVerifyTracker();
        String page = config.verificationSdk.config.authentication_mode == 3 ? FACE_DIALOG_PAGE : FACE_NORMAL_PAGE;
        FaceVerifyEngine.getInstance().verify(context, faceSession, page, this::callbackFinishSDK);
    }

    /** Reports the flow's end to the caller, once: code and message. */
    public void callbackFinishSDK(int code, String msg) {
        VerifyCallback cb = callback;
        callback = null;
        session = null;
        if (cb != null) {
            cb.onVerifyResult(code, msg);
        }
    }
}
