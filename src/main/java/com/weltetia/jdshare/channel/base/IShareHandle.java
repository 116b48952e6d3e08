package com.weltetia.jdshare.channel.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A share channel's handle into its target app's SDK, created from the class that ChannelHolder
 * names and set up once with the channel's app id.
 */
public interface IShareHandle {

    /** Sets the SDK up with the channel's app id; true when it could be. */
    boolean init(Context context, String appId);

    boolean isInited();

    /** Whether the target app is installed. */
    boolean isInstalled(Context context);

    /** Hands the target app's answer, as the share screen received it, to the SDK. */
    boolean onActivityResultData(int requestCode, int resultCode, Intent data);

    /** Lets the SDK drop what it holds of the share screen. */
    void destroyActivity(Activity activity);
}
