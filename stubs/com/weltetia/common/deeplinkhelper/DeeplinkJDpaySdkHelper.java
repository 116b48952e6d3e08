// Stand-in for the deeplink launcher of the pay SDK's screen: the pay SDK is not part of the build, so
// no pay screen is started and nothing is paid. After the current main-thread task it hands the caller's
// onActivityResult what the pay SDK answers when its screen is left without paying: request 40 (the
// channel switch's verify) gets 1028 with jdpay_Result payStatus JDP_VERIFY_CANCEL, 10 gets 1024 with
// payStatus JDP_PAY_CANCEL, 4096/4097 (AA split) get 1024 with status CANCEL, and any other (6000,
// scheme pay) gets RESULT_CANCELED with no data.
package com.weltetia.common.deeplinkhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public final class DeeplinkJDpaySdkHelper {
    private DeeplinkJDpaySdkHelper() {
    }

    public static void startJDPayActivityForResult(Activity activity, Bundle bundle, int requestCode) {
        String answer = requestCode == 40 ? "{\"payStatus\":\"JDP_VERIFY_CANCEL\"}"
                : requestCode == 10 ? "{\"payStatus\":\"JDP_PAY_CANCEL\"}"
                : requestCode == 4096 || requestCode == 4097 ? "{\"status\":\"CANCEL\"}" : null;
        int resultCode = answer == null ? Activity.RESULT_CANCELED : requestCode == 40 ? 1028 : 1024;
        Intent data = answer == null ? null : new Intent().putExtra("jdpay_Result", answer);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isDestroyed()) {
                return;
            }
            try {
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                onResult.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
