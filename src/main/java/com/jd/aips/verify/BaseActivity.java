package com.jd.aips.verify;

import android.app.Activity;
import android.os.Bundle;

import com.jd.aips.common.language.RiskLanguage;

import java.util.Locale;

/**
 * Base of the verification pages: the language the pages are shown in (English for an English
 * system locale, else Chinese), and whether the page is done (finishing or destroyed).
 */
public class BaseActivity extends Activity {
    /** Intent extra holding the address a verification web page opens. */
    public static final String URL = "url";
    protected RiskLanguage language = RiskLanguage.CHINESE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = "en".equals(Locale.getDefault().getLanguage()) ? RiskLanguage.ENGLISH : RiskLanguage.CHINESE;
    }

    public boolean isCompleted() {
        return isFinishing() || isDestroyed();
    }
}
