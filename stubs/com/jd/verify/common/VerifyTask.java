// Stand-in for the verification SDK's task (one captcha check): the SDK is not in this build and
// creates no task, so a delivered result has nobody to reach.
package com.jd.verify.common;

public final class VerifyTask {
    private VerifyTask() {
    }

    /** Hands the check's result to the task's listener: the stand-in has none. */
    public static void deliverResult(VerifyTask task, String result) {
    }
}
