package startup.home;

import android.widget.FrameLayout;

import com.jd.jdlite.home.JDLiteHomeFragment;
import com.jd.jdlite.home.TestFunctionView;

/**
 * Runnable that builds a TestFunctionView from the fragment's activity and appends it to the given
 * container.
 */
public final class TestViewAdder implements Runnable {

    public final JDLiteHomeFragment fragment;
    public final FrameLayout container;

    public TestViewAdder(JDLiteHomeFragment fragment, FrameLayout container) {
        this.fragment = fragment;
        this.container = container;
    }

    @Override
    public void run() {
        TestFunctionView testFunctionView = new TestFunctionView(fragment.getActivity());
        // addView changes the view hierarchy, so this must run on the thread that owns container.
        container.addView(testFunctionView);
    }

}
