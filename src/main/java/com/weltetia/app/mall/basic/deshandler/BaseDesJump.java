package com.weltetia.app.mall.basic.deshandler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.weltetia.app.mall.open.InterfaceActivity;

/**
 * A des handler: forward() opens the screen that a deeplink's des names, with the deeplink's
 * params. InterfaceActivity creates the handler from JumpMap and calls it.
 */
public abstract class BaseDesJump {

    /** Log tag of the handler: its class's simple name. */
    protected final String TAG = getClass().getSimpleName();

    public abstract void forward(Context context, Bundle params);

    /**
     * Closes the transit screen once the target is opened; any other context is left alone.
     */
    protected void finishInterfaceActivity(Context context) {
        if (context instanceof InterfaceActivity) {
            ((Activity) context).finish();
        }
    }

    protected void finishInterfaceActivity(Context context, Bundle params) {
        finishInterfaceActivity(context);
    }
}
