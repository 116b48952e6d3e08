package com.weltetia.app.mall.aura.internal;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.jd.jdlite.R;

/** The page the Aura engine opens in place of a screen whose class it could not find: it says so. */
public final class UfoPageNotFound extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.aura_page_not_found);
        setContentView(text);
    }
}
