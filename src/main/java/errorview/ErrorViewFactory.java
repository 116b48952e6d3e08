package errorview;

import android.content.Context;
import android.view.View;

import com.weltetia.common.unification.uniwidget.UnErrorPageView;

/**
 * Makes the error view a dialog shows when its data failed to load: the unified error page with
 * the message as its tip.
 */
public class ErrorViewFactory {

    public View create(Context context, String message) {
        UnErrorPageView errorView = new UnErrorPageView(context);
        errorView.setAutoDarkMode(true);
        errorView.setTipText(message, null);
        return errorView;
    }
}
