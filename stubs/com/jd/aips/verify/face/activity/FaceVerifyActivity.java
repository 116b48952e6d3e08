// Stand-in for the face verification SDK's base activity (com.jd.aips.verify.face.activity.FaceVerifyActivity).
// Verification does not run in this build: a verify result ends the page as cancelled.
package com.jd.aips.verify.face.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.jd.aips.verify.face.bean.FaceVerifyResult;

public class FaceVerifyActivity extends AppCompatActivity {
    public void onVerifyApiResult(FaceVerifyResult result) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
