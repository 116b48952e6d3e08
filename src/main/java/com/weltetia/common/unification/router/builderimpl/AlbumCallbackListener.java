package com.weltetia.common.unification.router.builderimpl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.weltetia.common.unification.album.AlbumParam;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.config.JDRouterConfig;

/**
 * Hears the album router for an album opened with {@link Unification2UGCAlbum#openUGC}: the album's
 * answer (JSON text) goes back to the asking activity's onActivityResult under requestCode, as
 * RESULT_OK with the answer under "result"; an album closed without an answer, or one that could
 * not open, gives RESULT_CANCELED. Nothing is delivered without an activity or with a negative
 * requestCode.
 */
public class AlbumCallbackListener implements CallBackWithReturnListener {
    public final Context context;
    public final AlbumParam albumParam;
    public final int requestCode;

    public AlbumCallbackListener(Context context, AlbumParam albumParam, int requestCode) {
        this.context = context;
        this.albumParam = albumParam;
        this.requestCode = requestCode;
    }

    @Override
    public void onComplete(Object result) {
        Intent data = new Intent();
        if (result != null) {
            data.putExtra("result", String.valueOf(result));
        }
        deliver(Activity.RESULT_OK, data);
    }

    @Override
    public void onComplete() {
        deliver(Activity.RESULT_CANCELED, null);
    }

    @Override
    public void onError(int errorCode) {
        JDRouterConfig.log(getClass().getSimpleName(), "failed: " + errorCode);
        deliver(Activity.RESULT_CANCELED, null);
    }

    private void deliver(int resultCode, Intent data) {
        if (!(context instanceof Activity) || requestCode < 0) {
            return;
        }
        Activity activity = (Activity) context;
        try {
            activity.createPendingResult(requestCode, data == null ? new Intent() : data,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE).send(resultCode);
        } catch (Exception e) {
            JDRouterConfig.log(getClass().getSimpleName(), "result not delivered: " + e);
        }
    }
}
