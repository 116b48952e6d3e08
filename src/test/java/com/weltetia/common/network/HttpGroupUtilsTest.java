/*
 * Checks how HttpGroupUtils hands out HttpGroup instances. Each type number has one shared group,
 * and the default type also serves a null activity. An activity gets a group of its own, except
 * that an IMyActivity supplies the group it keeps.
 */
package com.weltetia.common.network;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.common.frame.IMyActivity;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpGroupUtilsTest {

    /**
     * An IMyActivity that keeps one HttpGroup, so the test can check that HttpGroupUtils returns
     * this group instead of making a new one.
     */
    public static class OwnGroupActivity extends Activity implements IMyActivity {
        final HttpGroup group = new HttpGroup();

        @Override
        public Activity getThisActivity() {
            return this;
        }

        @Override
        public HttpGroup getHttpGroupaAsynPool() {
            return group;
        }

        @Override
        public void post(Runnable runnable) {
            // Runs the task at once, on the calling thread.
            runnable.run();
        }
    }

    @Test
    public void oneGroupPerTypeAndTheDefaultServesNoActivity() {
        HttpGroup byDefault = HttpGroupUtils.getHttpGroupaAsynPool();
        assertSame(byDefault, HttpGroupUtils.getHttpGroupaAsynPool(HttpGroupUtils.TYPE_DEFAULT));
        assertSame(byDefault, HttpGroupUtils.getHttpGroupaAsynPool((Activity) null));
        HttpGroup other = HttpGroupUtils.getHttpGroupaAsynPool(7);
        assertNotSame(byDefault, other);
        // Type 7 with a null activity falls back to the shared group for type 7.
        assertSame(other, HttpGroupUtils.getHttpGroupaAsynPool(7, null));
    }

    @Test
    public void anActivityGetsItsOwnGroupOrTheOneItKeeps() {
        FragmentActivity plain = Robolectric.buildActivity(FragmentActivity.class).create().get();
        HttpGroup group = HttpGroupUtils.getHttpGroupaAsynPool(plain);
        assertNotSame(HttpGroupUtils.getHttpGroupaAsynPool(), group);
        // Once an activity has a group, the type number is ignored: type 7 with the activity gives
        // the activity's group.
        assertSame(group, HttpGroupUtils.getHttpGroupaAsynPool(7, plain));
        // A second call for the same activity returns the existing group, not a new one.
        assertSame(group, HttpGroupUtils.createForActivity(plain));

        OwnGroupActivity own = Robolectric.buildActivity(OwnGroupActivity.class).create().get();
        assertSame(own.group, HttpGroupUtils.getHttpGroupaAsynPool(own));
    }
}
