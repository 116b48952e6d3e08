/*
 * Tests NestScrollCallBackClient against a dynamic-proxy IProxyWeb that returns one shared View
 * and records the arguments of proxy_onOverScrolled. Each test can then see both the client's
 * return value and what it passed on to the page. setCanScroll decides whether scrolls and move
 * events reach the page.
 */
package com.jd.libs.xwin.interfaces.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.jd.libs.xwin.interfaces.IProxyWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class NestScrollCallBackClientTest {
    /**
     * Holds the arguments of the last proxy_onOverScrolled call. It stays null when the client
     * never forwards one.
     */
    private Object[] overScrolled;
    private NestScrollCallBackClient client;
    private View view;

    @Before
    public void setUp() {
        view = new View(RuntimeEnvironment.getApplication());
        IProxyWeb web = (IProxyWeb) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IProxyWeb.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getView")) return view;
                    if (method.getName().equals("proxy_onOverScrolled")) overScrolled = args;
                    // Every other proxied call answers false for a boolean return and null
                    // otherwise, so a primitive boolean return never unboxes a null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        client = new NestScrollCallBackClient(web);
    }

    @Test
    public void scrollPastTheEndIsClampedToTheRange() {
        // scrollY 900 plus deltaY 500 gives 1400, which is past scrollRangeY 1000 with no
        // overscroll allowance. So Y is clamped to 1000 and clampedY is true, while X stays 0 and
        // is not clamped.
        boolean clamped = client.overScrollBy(0, 500, 0, 900, 0, 1000, 0, 0, true, view);
        assertTrue(clamped);
        assertArrayEquals(new Object[]{0, 1000, false, true}, overScrolled);
    }

    @Test
    public void whileTheHostHoldsTheScrollThePageNeitherScrollsNorSeesMoves() {
        client.setCanScroll(false);
        assertFalse(client.overScrollBy(0, 50, 0, 0, 0, 1000, 0, 0, true, view));
        assertNull(overScrolled);
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 10, 0);
        // While scrolling is held, the move event is consumed (true). After setCanScroll(true),
        // the same event is left to the page (false).
        assertTrue(client.onTouchEvent(move, view));
        client.setCanScroll(true);
        assertFalse(client.onTouchEvent(move, view));
    }
}
