package com.weltetia.app.mall;

import android.app.Activity;

import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.weltetia.common.BaseFrameUtil;
import com.weltetia.common.frame.IMyActivity;

/**
 * The app shell's view of its screens: the screen in front and the start-up tasks handed over by
 * the main process init.
 */
public final class MyFrameUtil {
    private static final MyFrameUtil INSTANCE = new MyFrameUtil();

    public BabelStartupTasks startupTasks;

    /** Marks the object that the main process init hands over as its start-up helper. */
    public interface IFragmentHelper {
    }

    public static MyFrameUtil getInstance() {
        return INSTANCE;
    }

    /** The screen in front, or null. */
    public Activity getCurrentActivity() {
        IMyActivity current = BaseFrameUtil.getInstance().getCurrentMyActivity();
        return current == null ? null : current.getThisActivity();
    }

    public Object getCurrentPage() {
        return getCurrentActivity();
    }
}
