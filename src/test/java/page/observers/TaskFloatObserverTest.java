package page.observers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jd.framework.json.JDJSON;
import com.jd.lib.ttt.page.TTTMultiPageActivity;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.TaskFloatViewHelper;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.TimerCallback;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.view.TaskDragView;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * A multi-tab page opened with a timer id (hdTimerId in its url) asks for its browse-for-reward
 * timer (apQueryTimerInfo) once its page has loaded (TaskFloatObserver, which the page registers on
 * its load status); the timer's answer lays the countdown float over the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TaskFloatObserverTest {

    @Test
    public void loadedPageWithATimerIdAsksForItsTimerWhoseAnswerShowsTheCountdownFloat() throws Exception {
        JDPrivacyManager.privacyAgreed = false;
        JDPrivacyManager.setPrivacyAgreed(true);
        ((JDApp) RuntimeEnvironment.getApplication()).reInit();
        ShadowLooper.idleMainLooper();

        // The multi-tab page that des TTTMultiPage opens. Its own layout can't be inflated here (the
        // ids of its hand-written R are not in the resource table), so it is not created: its timer
        // id is the one onCreate reads from the url's hdTimerId.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("url", "https://pro.m.example/mall/active/abc/index.html?hdTimerId=T1");
        InterfaceActivity.findHandler("TTTMultiPage").forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        TTTMultiPageActivity page = Robolectric.buildActivity(TTTMultiPageActivity.class, intent).get();
        page.timerId = "T1";

        // the page's web view finished loading (PagerMFragment sets the load status "1")
        new TaskFloatObserver(page).onChanged("1");
        Field asked = TaskFloatViewHelper.class.getDeclaredField("hdTimerId");
        asked.setAccessible(true);
        assertEquals("T1", asked.get(null));
        assertNull(page.timerId);

        // the timer's answer (apQueryTimerInfo), as the request's listener hands it over, on a shown page
        BaseActivity shown = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new TimerCallback(shown, "T1").onResult(JDJSON.parseObject("{\"data\":{\"timerId\":\"T1\",\"second\":10}}"));
        ShadowLooper.idleMainLooper();
        assertNotNull(find(shown.findViewById(android.R.id.content), TaskDragView.class));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
