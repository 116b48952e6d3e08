/*
 * Declares the host hooks that share code reaches through ShareConfig.getShareConfigImpl(), as
 * PictorialRunnable does for displayImage; the host supplies the implementation in
 * ShareConfigBuilder's shareConfigImpl field.
 */
package com.weltetia.jdshare.sdk.Interface;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.weltetia.jdshare.common.entity.ShareMetaInfo;
import com.weltetia.jdshare.sdk.entity.ShareUserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * What the share screens need from the host app: user, config, hosts, navigation, permissions,
 * image loading and screen-size behaviour.
 */
public interface ShareConfigImpl {
    ShareUserInfo getUserInfo();

    boolean interceptJDShareCommand(HashMap<String, String> command);

    String jdShareCommandBanPage();

    /**
     * Mirrors JDMobileConfigProtocol.getConfig without its space argument; defaultValue is the
     * caller's fallback value.
     */
    String getMobileConfig(String config, String key, String defaultValue);

    String getPortalHost();

    String getWmpHost();

    void jumpToUrl(Context context, String url);

    void requestClipBoardPermission(Context context, String businessName, String businessNameID, String businessCode,
                                    ClipBoardPermissionImpl listener);

    boolean getClipPasteStatusValue();

    void jumpToPhotoSearch(Context context, Bitmap bitmap, String traceId);

    boolean hasPermission(Activity activity, List<String> permissions);

    void sendEventBus(String key, String value);

    void needShieldTranslator(View view);

    boolean isCNLanguage();

    boolean useFoldableOrTabletCompat();

    boolean useLargeScreenCompat();

    View getLottieLoadingView();

    boolean isAcceptPrivacy();

    boolean isAppForeground();

    /**
     * PictorialRunnable passes in a newly added ImageView and the model's pictorialImg, so loading
     * the image into that view is left wholly to the host.
     */
    void displayImage(String url, ImageView imageView);

    ShareMetaInfo getShareMetaInfo();
}
