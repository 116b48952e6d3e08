/*
 * RelativeLayout that tells a MainFrameStartup listener, once, that it has drawn. Each
 * dispatchDraw forwards to reportFirstFrame, which does nothing while no listener is set and uses
 * an atomic flag so that only the first call with a listener is delivered.
 */
package com.jd.jdlite.home;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import startup.home.MainFrameStartup;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 提供首页首帧测量通知的装饰布局。
 */
public class MainFrameLayout extends RelativeLayout {
    
    /**
     * Set by the first delivered report and never cleared here, so later draws report nothing,
     * even to a newly set listener.
     */
    public final AtomicBoolean reported = new AtomicBoolean(false);

    public MainFrameStartup drawListener;

    public MainFrameLayout(Context context) {
        super(context);
    }

    public MainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        reportFirstFrame(drawListener, "dispatchDraw");
    }

    /**
     * Other callers may pass their own listener and source label; they share the same once-only
     * flag with dispatchDraw.
     */
    public final void reportFirstFrame(MainFrameStartup listener, String source) {
        if (listener == null) {
            return;
        }
        // getAndSet returns the old value and sets true in one atomic step, so two concurrent
        // callers cannot both get through.
        if (reported.getAndSet(true)) {
            return;
        }
        listener.onFirstFrame(source);
    }


    public final AtomicBoolean created = new AtomicBoolean(false);


}
