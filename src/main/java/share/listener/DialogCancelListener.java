/*
 * Turns a dialog cancel into a call to the held handler's clickClose, so cancelling and closing
 * take the same path in that handler.
 */
package share.listener;

import android.content.DialogInterface;

import com.weltetia.app.mall.basic.ActivityKeys;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final ActivityKeys.ClickHandler clickHandler;

    public DialogCancelListener(ActivityKeys.ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        clickHandler.clickClose();
    }
}
