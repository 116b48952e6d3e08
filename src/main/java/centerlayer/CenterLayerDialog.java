/*
 * The content is taken from layerInfo in onCreate, so layerInfo must be set before the dialog is
 * first shown.
 */
package centerlayer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/** The coupon layer's centre dialog: it shows the view of its layer info, centred. */
public class CenterLayerDialog extends Dialog {

    public CenterLayerInfo layerInfo;

    public CenterLayerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layerInfo != null && layerInfo.view != null) {
            // A view can have only one parent, so it is removed from any earlier parent to avoid
            // an IllegalStateException in setContentView.
            if (layerInfo.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) layerInfo.view.getParent()).removeView(layerInfo.view);
            }
            setContentView(layerInfo.view);
        }
        Window window = getWindow();
        if (window != null) {
            // The window is sized to wrap its content.
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
