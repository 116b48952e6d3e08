package com.weltetia.deshandler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.basic.deshandler.BaseDesJump;
import com.weltetia.app.mall.libs.Des;
import com.weltetia.common.utils.ShareUtil;

/**
 * Opens the share panel for the deeplink params, read as a page's share JSON (url, title, content, img, channel).
 */
@Des(des = "share")
public class JumpToShare extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        if (context instanceof Activity) {
            JDJSONObject json = new JDJSONObject();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    json.put(key, bundle.get(key));
                }
            }
            ShareUtil.panel((Activity) context, ShareUtil.parseShareInfoFromJson(json));
        }
        finishInterfaceActivity(context);
    }
}
