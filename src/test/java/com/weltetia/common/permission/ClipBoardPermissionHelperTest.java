/*
 * Checks which callback ClipBoardPermissionHelper calls for a module. ask records the callback's
 * word. One test covers a module marked allowed in the preferences; the other covers an unmarked
 * module asked with only the application as context.
 */
package com.weltetia.common.permission;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipBoardPermissionHelperTest {
    private static String ask(Context context, String module) {
        // Collects the callback's word. The result is read as soon as the call returns, so only
        // callbacks made during the call show up, and an empty string means none has fired.
        StringBuilder answer = new StringBuilder();
        ClipBoardPermissionHelper.handleClipBoardPermissionDialog(context, module, "title", "tip",
                new ClipBoardPermissionHelper.Callback() {
                    @Override
                    public void onAllowed() {
                        answer.append("allowed");
                    }

                    @Override
                    public void onDenied() {
                        answer.append("denied");
                    }
                });
        return answer.toString();
    }

    @Test
    public void aModuleTheUserAllowedIsNotAskedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // true stored under the module name in the clipboard_permission file counts as already
        // allowed, so no dialog is needed.
        app.getSharedPreferences("clipboard_permission", Context.MODE_PRIVATE).edit().putBoolean("search", true).commit();

        assertEquals("allowed", ask(app, "search"));
    }

    @Test
    public void withoutAScreenToAskOnTheReadIsDenied() {
        // An application context cannot show a dialog, so an unmarked module is denied straight
        // away.
        assertEquals("denied", ask(RuntimeEnvironment.getApplication(), "cart"));
    }
}
