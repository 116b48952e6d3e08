package startup.home;

import android.view.MotionEvent;
import android.view.View;

import com.jd.jdlite.home.TestFunctionView;

/**
 * Delegates touches to TestFunctionView.onTouchAlpha and returns its result as whether the touch
 * was consumed.
 */
public final class TestTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return TestFunctionView.onTouchAlpha(v, event);
    }

}
