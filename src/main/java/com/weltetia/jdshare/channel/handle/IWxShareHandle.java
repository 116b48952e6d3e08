package com.weltetia.jdshare.channel.handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.weltetia.common.entity.ShareInfo;
import com.weltetia.jdshare.channel.base.IOtherCallback;

/** The share SDK's WeChat channel: set up with the app id, then sends web page, mini program and image shares. */
public interface IWxShareHandle {
    boolean checkSupportFileProvider();

    boolean isWXAppSupportAPI();

    void doWXShare(ShareInfo share, boolean isMiniProgram, boolean bFriends, byte[] imageData);

    void doWXShare(ShareInfo share, boolean bFriends, byte[] imageData, Bitmap picBitmap);

    void doWXShare(ShareInfo share, boolean bFriends, byte[] imageData, String imagePath);

    boolean onActivityResultData(int requestCode, int resultCode, Intent data);

    boolean init(Context context, String appId);

    boolean isInstalled(Context context);

    boolean isInited();

    void setOtherCallback(IOtherCallback callback);

    void destroyActivity(Activity activity);
}
