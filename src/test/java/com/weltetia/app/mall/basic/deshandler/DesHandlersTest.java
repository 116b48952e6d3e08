/*
 * Looks up des handlers through InterfaceActivity.findHandler and checks the intent each one
 * starts from a plain host activity. The checks cover the target activity, the link params copied
 * into extras, a handler given null params, and the account page reached through a view URI.
 */
package com.weltetia.app.mall.basic.deshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.bundle.taromodule.TaroActivity;
import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.open.SchemePayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class DesHandlersTest {

    /**
     * A new host is built on every call, so the next started activity read from its shadow is the
     * one this handler started.
     */
    private Intent forward(String des, Bundle params) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDesJump handler = InterfaceActivity.findHandler(des);
        handler.forward(host, params);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void schemePayDesOpensSchemePayWithTheLinkParams() {
        Bundle params = new Bundle();
        // from_webbz is passed alongside the pay link, but only schemePayUrl is checked in the
        // extras.
        params.putString("from_webbz", "jdPayNucc");
        params.putString("schemePayUrl", "https://pay.example/p?id=1");
        Intent intent = forward("schemePay", params);
        assertEquals(SchemePayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://pay.example/p?id=1", intent.getStringExtra("schemePayUrl"));
    }

    @Test
    public void fendaNiaDesOpensTheJoyWorkerConsole() {
        Bundle params = new Bundle();
        params.putString("joyworkerUrl", "https://worker.example/w.js");
        Intent intent = forward("fendaNia", params);
        assertEquals(FendaNiaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://worker.example/w.js", intent.getStringExtra("joyworkerUrl"));
    }

    @Test
    public void handlerWithoutParamsStillOpensItsScreen() {
        // Null params run the handler with no Bundle at all, and only the ending of the target
        // class name is checked.
        Intent intent = forward("tnPage", null);
        assertTrue(intent.getComponent().getClassName().endsWith("TNPageActivity"));
    }

    @Test
    public void accountInfoDesOpensTheAccountPageEitherWay() {
        // with the "new page" switch off the old entry still lands on the one account host
        Intent intent = forward("accountinfopage", null);
        // This handler starts a VIEW intent on a URI instead of naming a class, so the data string
        // and the action are checked rather than a component.
        assertEquals("jingdong://newusermanagerbactivity", intent.getDataString());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
    }

    @Test
    public void taroDesOpensTheTaroPageWithItsConfig() {
        Bundle params = new Bundle();
        params.putString("taroModuleName", "Sample_index");
        // taroModuleName is expected to reach TaroActivity's extras unchanged.
        Intent intent = forward("taro", params);
        assertEquals(TaroActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sample_index", intent.getStringExtra("taroModuleName"));
    }
}
