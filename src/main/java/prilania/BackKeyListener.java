/*
 * Reports code "6" through RiskReporter when the back key is released on a dialog. It returns
 * false so the dialog's default back handling still runs.
 */
package prilania;

import android.content.DialogInterface;
import android.view.KeyEvent;

import risk.RiskReporter;

public final class BackKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            RiskReporter.getInstance().reportError("6");
        }
        return false;
    }
}
