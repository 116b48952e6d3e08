package com.weltetia.app.mall.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.AppStartUtil;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.common.utils.JDPrivacyHelper;

/**
 * Launcher screen: leads to the consent screen until privacy is accepted, then to the main frame.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStartUtil.setStartIntent(getIntent());
        Class<?> next = JDPrivacyHelper.isAcceptPrivacy(this) ? MainFrameActivity.class : PrivacyActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
