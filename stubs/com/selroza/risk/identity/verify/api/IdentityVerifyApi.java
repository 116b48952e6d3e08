// Stand-in for the identity-verification SDK's config request
// (com.selroza.risk.identity.verify.api.IdentityVerifyApi): the verify server is not part of this build, so the
// request answers at once, on a worker thread, with the config the caller's params carry (code 0), or without one
// with a failure (code -1, no config), and a verification
// started from a page answers the same failure at once, on the calling thread (not verified).
package com.selroza.risk.identity.verify.api;

import android.content.Context;

import com.jd.aips.verify.api.VerifyApi;
import com.selroza.risk.identity.verify.IdentityVerifyConfig;
import com.selroza.risk.identity.verify.IdentityVerifyParams;
import com.selroza.risk.identity.verify.IdentityVerifySession;
import com.selroza.risk.identity.verify.model.IdentityVerifyConfigData;

public class IdentityVerifyApi {
    public static void IdentityVerifyConfigDataInThread(Context context, IdentityVerifySession session, final VerifyApi.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IdentityVerifyConfig config = session != null && session.verifyParams instanceof IdentityVerifyParams
                        ? ((IdentityVerifyParams) session.verifyParams).verifyConfig : null;
                callback.onResult(config != null ? new IdentityVerifyConfigData(0, "", config, 0)
                        : new IdentityVerifyConfigData(-1, "", null, 0));
            }
        }).start();
    }

    public static void startVerify(Context context, IdentityVerifySession session, VerifyApi.ApiCallback callback) {
        callback.onResult(new IdentityVerifyConfigData(-1, "", null, 0));
    }
}
