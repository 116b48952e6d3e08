/*
 * Keeps the share module's collaborators in static fields that init fills from a
 * ShareConfigBuilder, so other code reaches them without passing them around. The getters for the
 * handler, config, MTA and channel holder each create a fallback on first use while their field is
 * null, with config and MTA both falling back to the one ShareSdkImpl instance. Only the context
 * has no fallback and stays null until init runs.
 */
package com.weltetia.jdshare.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weltetia.jdshare.channel.ChannelHolder;
import com.weltetia.jdshare.sdk.Interface.MtaImpl;
import com.weltetia.jdshare.sdk.Interface.ShareConfigImpl;

public class ShareConfig {
    static Context context;
    static Handler handler;
    static ShareConfigImpl shareConfigImpl;
    static MtaImpl mtaImpl;
    static ChannelHolder channelHolder;

    /**
     * Overwrites every field, including with any nulls the builder returns; the handler is bound
     * to the main looper, so work posted to it runs on the UI thread.
     */
    public static void init(Context context, ShareConfigBuilder builder){
        ShareConfig.context = context;
        handler = new Handler(Looper.getMainLooper());
        shareConfigImpl = builder.getShareConfigImpl();
        mtaImpl = builder.getMtaImpl();
        channelHolder = builder.getChannelHolder();
    }

    /**
     * The lazy getters can fill three of these fields, but no getter fills context, so this stays
     * false until init has set a non-null context.
     */
    public static boolean isReady(){
        return context != null && shareConfigImpl != null && mtaImpl != null  && channelHolder != null;
    }
    public static Handler getHandler(){
        if (handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Stores the fallback, so later calls return the same singleton even if init never ran.
     */
    public static ShareConfigImpl getShareConfigImpl() {
        if(shareConfigImpl == null){
            shareConfigImpl = ShareSdkImpl.getInstance();
        }
        return shareConfigImpl;
    }

    public static ChannelHolder getChannelHolder() {
        if(channelHolder == null){
            channelHolder = new ChannelHolder();
        }
        return channelHolder;
    }

    public static Context getContext() {
        return context;
    }

    public static MtaImpl getMtaImpl() {
        if(mtaImpl == null){
            mtaImpl = ShareSdkImpl.getInstance();
        }
        return mtaImpl;
    }
}
