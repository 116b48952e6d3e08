package web.util;

import android.content.DialogInterface;

/**
 * Closes the dialog whose button was pressed.
 */
public final class CouponCenterDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
