/*
 * Launches an intent carried in the "aura_bridge_to_intent" extra, but only after checking the
 * package it targets; otherwise it reports the intent and closes. onCreate calls
 * isBridgeIntentAllowed, which picks the package to check and hands it to isTrustedPackage, which
 * compares it with the app's own package and the callback's white list. All three read the static
 * DclConfig.securityConfigCallBack, which can switch the check off, supply the white list and
 * receive reports.
 */
package com.weltetia.aura.core.shadow;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.aura.engine.log.Logger;
import com.weltetia.aura.wrapper.listener.AuraSecurityConfigCallBack;

import bridge.IntentConfig;
import app.aura2.DclConfig;
import app.log.LogAdapter;

import java.util.HashMap;
import java.util.List;

public class BridgeActivity extends Activity {
    private static final Logger logger = new LogAdapter("BridgeActivity");


    /**
     * Checks the component's package when a component is set, else the package set on the intent,
     * so an implicit intent is judged by its package restriction.
     */
    private boolean isBridgeIntentAllowed(Intent toIntent) {
        AuraSecurityConfigCallBack callBack = DclConfig.securityConfigCallBack;
        // With no callback registered the check always runs; it is skipped only when a callback
        // explicitly returns false.
        if (callBack != null && !callBack.checkBridgeIntent()) {
            logger.info("do not check bridge intent ,skip");
            return true;
        }
        if (toIntent == null) {
            return false;
        }
        ComponentName componentName = toIntent.getComponent();
        if (componentName != null) {
            String componentPackageName = componentName.getPackageName();
            logger.info("componentPackageName: " + componentPackageName);
            if (isTrustedPackage(componentPackageName)) {
                return true;
            }
        } else {
            String targetPackageName = toIntent.getPackage();
            logger.info("targetPackageName: " + targetPackageName);
            if (isTrustedPackage(targetPackageName)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.info("enter BridgeActivity");
        Intent intent = getIntent();
        final HashMap<String, String> forbiddenFieldMap = IntentConfig.stringMap;
        Intent bridgeToIntent = intent.getParcelableExtra("aura_bridge_to_intent");
        if (bridgeToIntent == null) {
            // A missing nested intent is a caller error, so this crashes instead of closing
            // silently.
            throw new RuntimeException("BridgeActivity got non bridgeTo parameter");
        }
        // A rejected intent is reported to the callback if one exists, and nothing is launched.
        if (!isBridgeIntentAllowed(bridgeToIntent)) {
            AuraSecurityConfigCallBack callBack = DclConfig.securityConfigCallBack;
            if (callBack != null) {
                callBack.illegalIntentReport(bridgeToIntent);
            }
            finish();
            return;
        }
        // pass the caller's result request on to the target activity
        bridgeToIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(bridgeToIntent);
        // Finishing right after launch keeps the bridge off the back stack, so returning from the
        // target skips it.
        finish();
    }

    /**
     * Matching is exact string equality, so a package that only shares a prefix with the app's
     * package or a white-list entry is not trusted; the white list is scanned in order and the
     * first match returns.
     */
    private boolean isTrustedPackage(String packageName) {
        try {
            String appPackageName = getApplication().getPackageName();
            logger.info("app packageName: " + appPackageName);
            if (TextUtils.equals(appPackageName, packageName)) {
                return true;
            } else {
                AuraSecurityConfigCallBack callBack = DclConfig.securityConfigCallBack;
                if (callBack != null) {
                    List<String> trustPackageWhiteList = callBack.getTrustPackageWhiteList();
                    if (trustPackageWhiteList != null && !trustPackageWhiteList.isEmpty()) {
                        for (String trustPackageName : trustPackageWhiteList) {
                            logger.info("app trustPackageName: " + trustPackageName);
                            if (TextUtils.equals(packageName, trustPackageName)) {
                                return true;
                            }
                        }
                    }

                }

            }
            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            logger.error("check trusted package error", t);
        }
        // an error while checking is treated as untrusted
        return false;
    }
}
