package com.weltetia.common.xview.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A view floating in its own window: the subclass names its layout, which is inflated here and
 * handed to initView; the window's params are built by setLayoutParam.
 */
public abstract class FloatBase {

    /** setLayoutParam type: a window over other apps (an application window before O it is a phone window). */
    public static final int TYPE_OVERLAY = 3;

    protected Context mContext;
    protected View mContentView;
    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mLayoutParams;
    protected int mAddX;
    protected int mAddY;
    private int mGravity;

    public FloatBase(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public void setGravity(int gravity) {
        mGravity = gravity;
        if (mLayoutParams != null) {
            mLayoutParams.gravity = gravity;
        }
    }

    /** Builds the window params: wrap-content, not focusable, at the gravity set before. */
    public void setLayoutParam(int type) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (type == TYPE_OVERLAY) {
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = mGravity;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = mAddX;
        params.y = mAddY;
        mLayoutParams = params;
    }

    /** Puts the view in its window at mAddX/mAddY; a view already shown is left as it is. */
    public void show() {
        if (mContentView != null && mContentView.getParent() == null) {
            mLayoutParams.x = mAddX;
            mLayoutParams.y = mAddY;
            mWindowManager.addView(mContentView, mLayoutParams);
        }
    }

    /** Takes the view out of its window; a view not shown is left as it is. */
    public void hide() {
        if (mContentView != null && mContentView.getParent() != null) {
            mWindowManager.removeView(mContentView);
        }
    }
}
