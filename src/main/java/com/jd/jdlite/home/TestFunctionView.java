/*
 * Vertical column of small green buttons anchored to the bottom left of a FrameLayout parent,
 * built once from the constructor. It also holds click handlers for login, logout, the home deep
 * link and a web test, plus a static jumpTest that routes a link string. Each handler first
 * reports the click to EventCollector, then acts on the login state or opens a page. Only the
 * login button uses a handler from this class; the other three pass this view and a number to
 * separate listener objects.
 */
package com.jd.jdlite.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;
import com.weltetia.common.jump.JumpUtil;
import com.weltetia.common.jump.OpenAppJumpController;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.xview.floatview.MultiActionClickListener;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdshare.sdk.cell.ClickRouter;
import com.weltetia.sdk.deeplink.DeepLinkDispatch;
import com.weltetia.sdk.jdtoast.ToastUtils;
import com.weltetia.tracker.EventCollector;

import com.jd.jdlite.lib.home.view.floatview.FloatViewClickListener;
import startup.home.TestTouchListener;

/**
 * Lightweight testing menu for debugging login, web and deep link scenarios.
 */
public class TestFunctionView extends LinearLayout {

    public final Context context;

    public TestFunctionView(Context context) {
        // Chains to the three-argument constructor, so every constructor ends in buildMenu().
        this(context, null);
    }

    public TestFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before buildMenu(), because addButton() reads it to create buttons and read
        // display density.
        this.context = context;
        buildMenu();
    }

    public final void buildMenu() {
        setOrientation(VERTICAL);
        // FrameLayout params fit a FrameLayout parent, where the gravity pins the full-width
        // column to the bottom left.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        setLayoutParams(params);
        // These are 32 raw pixels, not scaled by density, unlike the button sizes below.
        setPadding(32, 32, 32, 32);

        addButton("设置", new MultiActionClickListener(this, 3));
        addButton("登录", this::onLoginClicked);
        addButton("登出", new FloatViewClickListener(this, 2));
        addButton("网页加载", new ClickRouter(this, 2));



    }

    public final void addButton(String text, OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextSize(12);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#4CAF50"));
        button.setElevation(4f);
        // Converts dp to px with rounding by adding 0.5 before truncating: at density 3.0,
        // 60*3+0.5 = 180.5 gives 180; at 1.5, 30*1.5+0.5 = 45.5 gives 45.
        int widthPx = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
        int heightPx = (int) (30 * context.getResources().getDisplayMetrics().density + 0.5f);
        LayoutParams params = new LayoutParams(widthPx, heightPx);
        params.topMargin = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
        params.gravity = Gravity.LEFT;
        button.setLayoutParams(params);
        button.setPadding((int) (4 * context.getResources().getDisplayMetrics().density + 0.5f), 0,
                (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f), 0);
        button.setOnClickListener(listener);
        button.setOnTouchListener(new TestTouchListener());
        addView(button);
    }

    /**
     * Dims the view to 70% opacity on press and restores full opacity on release or cancel.
     * Returning false leaves the event unconsumed, so the view's own touch handling, and with it
     * the click, still runs when this serves as a touch callback.
     */
    public static boolean onTouchAlpha(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.7f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }


    public final void onLoginClicked(View v) {
        EventCollector.onViewPreClickedStatic(v);
        // A logged-in user gets a toast showing the user PIN; otherwise the login screen opens
        // with null as the second argument.
        if (LoginUserBase.hasLogin()) {
            ToastUtils.showToast(JdSdk.getInstance().getApplicationContext(), "已登录-PIN： " + LoginUserBase.getUserPin());
        } else {
            DeepLinkLoginHelper.startLoginActivity(getContext(), null);
        }
    }

    public final void onLogoutClicked(View v) {
        EventCollector.onViewPreClickedStatic(v);
        // Mirrors login: when already logged out only a toast is shown; otherwise the online login
        // info is cleared.
        if (!LoginUserBase.hasLogin()) {
            ToastUtils.showToast(JdSdk.getInstance().getApplicationContext(), "已退出登录");
        } else {
            LoginUserBase.logoutOnlineInfo();
        }
    }

    public final void onHomeClicked(View v) {
        EventCollector.onViewPreClickedStatic(v);
        // Opens the home deep link straight through DeepLinkDispatch with an empty bundle.
        DeepLinkDispatch.startActivityDirect(getContext(), "jingdong://fairy/home", new Bundle());
    }

    public final void onWebTestClicked(View v) {
        EventCollector.onViewPreClickedStatic(v);
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://hybridtest-pro.pf.shop.example/");
        // Uses the application context rather than this view's context, with the "m" destination
        // and a fixed test URL.
        JumpUtil.execJumpByDes("m", JdSdk.getInstance().getApplication(), bundle);
    }

    /**
     * Opens the given link: app-scheme links go through OpenAppJumpController,
     * anything else is opened as a web page.
     */
    public static void jumpTest(String url, Context context) {
        // Null and empty strings both stop here with a toast, before any URI parsing.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(JdSdk.getInstance().getApplicationContext(), "结果为空");
            return;
        }

        // Only links whose scheme JumpUtil recognises go out as an intent; all others, such as a
        // plain https URL, open through the "m" web destination.
        if (JumpUtil.isJdScheme(Uri.parse(url).getScheme())) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            try {
                OpenAppJumpController.dispatchJumpRequest(context, intent);
            } catch (Exception e) {
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            JumpUtil.execJumpByDes("m", context, bundle);
        }
    }

}
