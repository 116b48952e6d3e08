/*
 * Checks that MultiTabFramesHelper, given a bridge web view whose view sits inside a fragment
 * implementing IMultiTabFrames, reports that fragment's frames once and only after the main looper
 * runs. TabsFragment is ready at once, uses its own root as the tab container and returns frames
 * with webTop 88. The test attaches it with commitNow so its views exist before the helper looks
 * for them.
 */
package com.weltetia.common.babelrn.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jd.lib.ttt.frame.interfaces.IMultiTabFrames;
import com.jd.lib.ttt.frame.model.MultiTabFramesEntity;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiTabFramesHelperTest {

    /**
     * Public, static and with a default constructor, as the fragment manager needs to be able to
     * instantiate it.
     */
    public static class TabsFragment extends Fragment implements IMultiTabFrames {
        /**
         * The inner child view, set in onCreateView; the bridge web view returns it as its view.
         */
        View page;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            page = new View(inflater.getContext());
            root.addView(page);
            return root;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public View getTabContainer() {
            return getView();
        }

        @Override
        public MultiTabFramesEntity getFrames() {
            // Code 0 with message "ok". webTop 88 is the value the test looks for in the reported
            // result.
            MultiTabFramesEntity entity = new MultiTabFramesEntity(0, "ok");
            entity.webTop = 88;
            return entity;
        }
    }

    @Test
    public void framesAreReadOnTheTabContainerQueueAndReportedOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(View.generateViewId());
        activity.setContentView(content);
        TabsFragment fragment = new TabsFragment();
        // commitNow runs the transaction synchronously, so the fragment's views exist before the
        // helper runs.
        activity.getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();

        // The arrays let the anonymous callbacks store results the test reads. calls counts both
        // callback kinds, so a second report or an added error would fail the count check.
        final Object[] success = new Object[1];
        final int[] calls = new int[1];
        IBridgeWebView webView = new IBridgeWebView() {
            @Override public View getView() { return fragment.page; }
            @Override public String getUrl() { return null; }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String script, ValueCallback<String> resultCallback) { }
            @Override public void gotoBack() { }
        };
        IBridgeCallback callback = new IBridgeCallback() {
            @Override public void onSuccess(Object result) { success[0] = result; calls[0]++; }
            @Override public void onError(String errorMessage) { calls[0]++; }
        };

        new MultiTabFramesHelper(webView, callback).get();
        // Nothing is reported until the posted read runs.
        assertNull(success[0]);
        // Runs the posted read. Afterwards exactly one callback must have fired, and its result
        // must contain webTop as 88.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, calls[0]);
        assertTrue(String.valueOf(success[0]).contains("\"webTop\":88"));
    }
}
