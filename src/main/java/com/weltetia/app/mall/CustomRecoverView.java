package com.weltetia.app.mall;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.weltetia.sdk.jdcrashreport.JDCrashReportConfig;

/** What the crash recover screen shows while the app reopens: a loading wheel in the middle of the screen. */
public final class CustomRecoverView implements JDCrashReportConfig.CustomRecoverView {
    @Override
    public View getRecoverView(Context context) {
        FrameLayout root = new FrameLayout(context);
        ProgressBar progress = new ProgressBar(context);
        root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
