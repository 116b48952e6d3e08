// Stand-in for the face verification SDK's engine (com.jd.aips.verify.face.FaceVerifyEngine): the camera and
// liveness check do not run in this build, so no verification is under way and there is no current session.
package com.jd.aips.verify.face;

public class FaceVerifyEngine {
    private static final FaceVerifyEngine INSTANCE = new FaceVerifyEngine();

    private FaceVerifySession session;

    public static FaceVerifyEngine getInstance() {
        return INSTANCE;
    }

    public FaceVerifySession getSession() {
        return session;
    }
}
