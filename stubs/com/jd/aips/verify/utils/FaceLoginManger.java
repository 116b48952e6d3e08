// Stand-in for the face verification SDK's sign-in token source (com.jd.aips.verify.utils.FaceLoginManger):
// not logged in, so there is no token.
package com.jd.aips.verify.utils;

public class FaceLoginManger {
    public String getLoginA2(Object tracker) {
        return "";
    }
}
