package com.weltetia.app.mall.safemode;

import android.app.Activity;

/** The screen that a safe-mode fix (SafeModeFixBase) shows its dialogs from and finishes when it exits the app. */
public class SafeModeFixActivity extends Activity {
}
