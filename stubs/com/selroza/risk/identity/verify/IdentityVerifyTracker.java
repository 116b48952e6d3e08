// Stand-in for the identity-verification SDK (com.selroza.risk.identity.verify.IdentityVerifyTracker): the
// flow's event tracking; nothing is uploaded in this build.
package com.selroza.risk.identity.verify;

public class IdentityVerifyTracker {
    public void trackRequestConfig() { }
    public void trackConfigLoaded(String allInOneVersion, long apiDuration) { }
    public void trackConfigFailed(int code, String msg) { }
    public void trackEnvRisk() { }
    public void trackCheckCameraPermission() { }
    public void trackCameraPermissionAuthority() { }
    public void trackCameraPermissionNoAuthority() { }
    public void trackRequestCameraOpenSettings() { }
    public void trackRequestCameraPermissionSuccess() { }
    public void trackRequestCameraPermissionFailed() { }
    public void trackConfigurationChanged() { }
    public void trackMissData(String what) { }
    public void trackPrivacyPageEnter() { }
    public void trackPrivacyConfirm() { }
    public void trackPrivacyResult(boolean agreed, String result) { }
    public void trackAgreementClick() { }
    public void onRedirect() { }
}
