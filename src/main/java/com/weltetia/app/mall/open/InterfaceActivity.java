package com.weltetia.app.mall.open;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.app.mall.AppStartUtil;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.basic.deshandler.BaseDesJump;
import com.weltetia.app.mall.basic.deshandler.JumpMap;
import com.weltetia.app.mall.basic.deshandler.JumpToXView2;
import com.weltetia.app.mall.main.PrivacyActivity;
import com.weltetia.common.ActivityNumController;
import com.weltetia.common.utils.JDPrivacyHelper;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Transit screen for deeplinks such as {@code openapp.jdmobile://virtual?params={"des":"jshopMain"}}:
 * reads the des from the params JSON, finds its handler in JumpMap and hands it the params. A
 * deeplink without a known des opens the main frame. Before privacy consent the consent screen
 * comes first, and the deeplink is opened after consent.
 */
public class InterfaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AppStartUtil.setStartIntent(intent);
        if (!JDPrivacyHelper.isAcceptPrivacy(this)) {
            Intent privacy = new Intent(this, PrivacyActivity.class);
            privacy.setData(intent == null ? null : intent.getData());
            startActivity(privacy);
            finish();
            return;
        }
        Bundle params = parseParams(intent == null ? null : intent.getData());
        BaseDesJump handler = findHandler(params.getString("des"));
        if (handler == null) {
            startActivity(new Intent(this, MainFrameActivity.class));
            finish();
            return;
        }
        // a layer shows on the page that the link came from, as this screen closes at once
        Activity page = handler instanceof JumpToXView2 ? ActivityNumController.below(this) : null;
        handler.forward(page != null ? page : this, params);
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * The deeplink's "params" query parameter (a JSON object) as a Bundle: booleans stay booleans (the
     * flags that pages read, e.g. enableAsynLoad), other values become strings; empty when the link has
     * none or it is not JSON.
     */
    public static Bundle parseParams(Uri uri) {
        Bundle bundle = new Bundle();
        if (uri == null) {
            return bundle;
        }
        String params;
        try {
            params = uri.getQueryParameter("params");
        } catch (UnsupportedOperationException e) {
            return bundle;
        }
        if (TextUtils.isEmpty(params)) {
            return bundle;
        }
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (json.opt(key) instanceof Boolean) {
                    bundle.putBoolean(key, json.optBoolean(key));
                } else {
                    bundle.putString(key, json.optString(key));
                }
            }
        } catch (Exception ignored) {
        }
        return bundle;
    }

    /**
     * The handler registered for des, or null when the des is unknown or its class is absent.
     */
    public static BaseDesJump findHandler(String des) {
        String className = JumpMap.getTargetClass(des);
        if (className == null) {
            return null;
        }
        try {
            Object handler = Class.forName(className).newInstance();
            return handler instanceof BaseDesJump ? (BaseDesJump) handler : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
