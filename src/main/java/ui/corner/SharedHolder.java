package ui.corner;

import android.content.Context;

public final class SharedHolder {
    public static volatile SharedHolder mInstance;

    /**
     * Creates the instance on the first call that finds the field null.
     */
    public static SharedHolder getInstance() {
        if (mInstance == null) {
            mInstance = new SharedHolder();
        }
        return mInstance;
    }

    /** The layout direction of the context's configuration (View.LAYOUT_DIRECTION_LTR or _RTL). */
    public int getLayoutDirection(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection();
    }
}
