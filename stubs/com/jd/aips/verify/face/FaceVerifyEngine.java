// Stand-in for the face verification SDK's engine (com.jd.aips.verify.face.FaceVerifyEngine): it holds the session
// under way, opens the face page that runs it and hands the page's result to the starter's callback. The camera and
// liveness check do not run in this build (the pages answer not verified).
package com.jd.aips.verify.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FaceVerifyEngine {
    private static final FaceVerifyEngine INSTANCE = new FaceVerifyEngine();

    private FaceVerifySession session;
    private Callback callback;

    /** Hears the end of a face verification: the code and message the page set on the session. */
    public interface Callback {
        void onFinish(int code, String message);
    }

    public static FaceVerifyEngine getInstance() {
        return INSTANCE;
    }

    public FaceVerifySession getSession() {
        return session;
    }

    /** Makes session the one under way and opens the face page (class name) that runs it. */
    public void verify(Context context, FaceVerifySession session, String pageClass, Callback callback) {
        this.session = session;
        this.callback = callback;
        Intent intent = new Intent().setClassName(context, pageClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Ends the flow of session, if it is the one under way: its result goes to the callback, once. */
    public void finishVerify(FaceVerifySession finished) {
        if (finished == null || finished != session) {
            return;
        }
        Callback cb = callback;
        session = null;
        callback = null;
        if (cb != null) {
            cb.onFinish(finished.resultCode, finished.resultMessage);
        }
    }
}
