package com.weltetia.app.mall.bundle.taromodule;

import android.os.Bundle;

import com.weltetia.common.BaseActivity;

/**
 * The screen of one Taro page: hosts a BaseTaroFragment built from the extras it is opened with
 * (the bundle keys of TaroPageConfig.fromBundle, as RouterTaroInterceptUtil.getTaroBundleInfo
 * writes them). The page closing itself finishes it (PageContainerHost); the back key goes to the
 * page first.
 */
public class TaroActivity extends BaseActivity {
    private BaseTaroFragment taroFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            taroFragment = BaseTaroFragment.newBuilder(BaseTaroFragment.TaroPageConfig.fromBundle(getIntent().getExtras()))
                    .setHostDelegate(new PageContainerHost(this))
                    .setActivity(this)
                    .build();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, taroFragment).commitNow();
        } else if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof BaseTaroFragment) {
            taroFragment = (BaseTaroFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void onBackPressed() {
        if (taroFragment != null && taroFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
