package com.weltetia.app.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.jd.jdlite.R;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.web.ui.CommonMFragment;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.jdsdk.utils.SerializableContainer;

/**
 * The app's web page (deep link jingdong://webActivity, opened by DeepLinkCommonHelper.startWebActivity):
 * shows the page of its extras in a {@link CommonMFragment}. The extras are the page arguments; the
 * address is their "url", or the entry of their "urlParamMap" that "urlAction" names.
 */
public class WebActivity extends BaseActivity {

    public CommonMFragment commonFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        Fragment f = getSupportFragmentManager().findFragmentByTag("TAG_CommonMFragment");
        if (f instanceof CommonMFragment) {
            commonFragment = (CommonMFragment) f;
            return;
        }
        Intent intent = getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        bundle.putString("url", getUrl(extras));
        commonFragment = new CommonMFragment();
        commonFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, commonFragment, "TAG_CommonMFragment").commitAllowingStateLoss();
    }

    /**
     * @return the page address of the extras: "url", else the "urlParamMap" entry named by "urlAction", else ""
     */
    public static String getUrl(Bundle extras) {
        if (extras == null) {
            return "";
        }
        String url = extras.getString("url");
        if (TextUtils.isEmpty(url) && extras.getSerializable("urlParamMap") instanceof SerializableContainer) {
            SerializableContainer container = (SerializableContainer) extras.getSerializable("urlParamMap");
            String action = extras.getString("urlAction");
            if (container.getMap() != null && action != null) {
                url = container.getMap().get(action);
            }
        }
        return url == null ? "" : url;
    }

    @Override
    public void onBackPressed() {
        JDWebView webView = commonFragment != null ? commonFragment.getJdWebView() : null;
        if (webView != null && webView.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        if (commonFragment != null) {
            commonFragment.onTopResumedActivityChanged(isTopResumedActivity);
        }
    }
}
