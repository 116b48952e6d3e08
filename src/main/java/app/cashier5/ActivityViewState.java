package app.cashier5;

import android.app.Activity;

import com.weltetia.common.XView2.XView2$a;

import org.jetbrains.annotations.Nullable;

public final class ActivityViewState {
    @Nullable
    public Activity activity;
    @Nullable
    public ActivityListener listener;
    @Nullable
    public XView2$a callback;
}
