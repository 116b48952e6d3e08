package com.weltetia.routerModule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.builder.RouterEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JDUnionModuleTest {

    @Test
    public void jumpOpensTheLandingUrlAndAnswersTheRouter() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        RouterEntry<Object> entry = new RouterEntry<>().callBackListener(new CallBackListener() {
            public void onComplete() { answers.add("ok"); }
            public void onError(int errorCode) { answers.add("error " + errorCode); }
        });
        JDJSONObject json = new JDJSONObject();
        json.put("url", "https://union.example/landing?id=7");

        new JDUnionModule().jumpUnion(app, json, entry);
        new JDUnionModule().jumpUnion(app, new JDJSONObject(), entry);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://union.example/landing?id=7", opened.getDataString());
        assertEquals(List.of("ok", "error -1"), answers);
    }
}
