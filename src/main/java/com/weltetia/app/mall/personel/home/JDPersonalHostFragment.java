package com.weltetia.app.mall.personel.home;

import android.content.Intent;
import android.os.Bundle;

import com.weltetia.common.unification.navigationbar.JDTabFragment;

/**
 * Host fragment of the personal tab; one shared instance, cleared when a new main frame starts.
 */
public class JDPersonalHostFragment extends JDTabFragment {
    public static JDPersonalHostFragment instance;

    /**
     * Takes the extras of an intent that opens the personal tab as this fragment's arguments.
     */
    public void handleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle args = new Bundle(intent.getExtras());
        if (!isStateSaved()) {
            setArguments(args);
        }
    }
}
