package holder;

import android.app.Activity;

import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.common.BaseFrameUtil;

/** Gives the main frame screen while it exists (BaseFrameUtil keeps it), else null. */
public final class MainFrameHolder {
    public static MainFrameActivity getActivity() {
        Activity activity = BaseFrameUtil.getInstance().getMainFrameActivity();
        return activity instanceof MainFrameActivity ? (MainFrameActivity) activity : null;
    }
}
