/*
 * Passes the entity's position to FloatViewPositionUtils to get the float view's starting x; a
 * null entity passes a null position.
 */
package position;

import android.app.Activity;

import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskBackViewEntity;

import se.FloatViewPositionUtils;

/** Start x of the back-to-task float view. */
public final class CouponCenterDismissListener {

    public static float getInitX(Activity activity, TaskBackViewEntity entity) {
        return FloatViewPositionUtils.getInitialX(activity, entity != null ? entity.position : null);
    }
}
