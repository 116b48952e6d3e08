package interaction;

import android.app.Activity;

import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskFloatViewEntity;

import se.FloatViewPositionUtils;

/** Start x of the timer task float view. */
public final class InteractionModule {

    public static float getInitialX(Activity activity, TaskFloatViewEntity entity) {
        return FloatViewPositionUtils.getInitialX(activity, entity);
    }
}
