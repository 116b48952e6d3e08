package se;

import android.app.Activity;

import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskFloatViewEntity;
import com.weltetia.sdk.utils.DPIUtil;

/**
 * Start x of the task float views: a configured x between 1 and 99 is a percentage of the app width from the left;
 * otherwise the view starts at the right edge, 75dp in.
 */
public final class FloatViewPositionUtils {

    public static float getInitialX(Activity activity, TaskFloatViewEntity entity) {
        return getInitialX(activity, entity != null ? entity.position : null);
    }

    public static float getInitialX(Activity activity, TaskFloatViewEntity.Position position) {
        int width = DPIUtil.getAppWidth(activity);
        if (position != null && position.x > 0 && position.x < 100) {
            return width * position.x / 100f;
        }
        return Math.max(0, width - DPIUtil.dip2px(75));
    }
}
