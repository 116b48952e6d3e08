package com.weltetia.app.mall.init;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;


import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners about the stages of app start and return to the foreground (the
 * main frame's creation, its second frame, leaving the home page ...), each as it happens.
 */
public final class AppStartUpEventDispatcher {

    public enum StartupStage {
        STAGE_MAINFRAME_ON_CREATE(1),
        STAGE_MAINFRAME_SECOND_FRAME(2),
        STAGE_MAINFRAME_SECOND_FRAME_WITH_DELAY(3),
        STAGE_HOME_LEAVE(4),
        STAGE_BACKGROUND_TO_FOREGROUND(5),
        STAGE_BACKGROUND_TO_FOREGROUND_WITH_DELAY(6),
        STAGE_STARTUP_WITHOUT_LAUNCHER(7);

        private final int value;

        StartupStage(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface IEventListener {
        void onMainFrameCreate();

        void onForeground();

        void onForegroundDelayed();

        void onMainFrameSecondFrame();

        void onMainFrameSecondFrameDelayed();

        void onHomeLeave();

        void onStartupWithoutLauncher();

        /**
         * A user action (a page's action key) that may want resources ready.
         */
        default void onActionEvent(String action) {
        }

        /**
         * A scene (a page being opened) that may want resources ready.
         */
        default void onSceneEvent(String scene) {
        }
    }

    public static final class Holder {
        public static final AppStartUpEventDispatcher INSTANCE = new AppStartUpEventDispatcher();
    }

    public final CopyOnWriteArrayList<IEventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Turns screen events into scenes: each opened screen or resumed fragment is a scene named by
     * its class.
     */
    public final com.weltetia.tracker.IEventListener eventListener = new com.weltetia.tracker.IEventListener() {
        @Override
        public void onViewClick(View view) {
        }

        @Override
        public void onFragmentResume(Fragment fragment) {
            sendScene(fragment.getClass().getSimpleName());
        }

        @Override
        public void onFragmentPause(Fragment fragment) {
        }

        @Override
        public void onActivityResume(Activity activity) {
        }

        @Override
        public void onActivityPause(Activity activity) {
        }

        @Override
        public void onActivityCreate(Activity activity) {
            sendScene(activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    };

    private void sendScene(String scene) {
        for (IEventListener listener : listeners) {
            listener.onSceneEvent(scene);
        }
    }

    public void dispatchStage(StartupStage stage, Object data) {
        dispatch(stage, data);
    }

    /**
     * Calls each listener's method for stage, in the order they were added. data is not used by
     * any stage.
     */
    public void dispatch(StartupStage stage, Object data) {
        if (stage == null) {
            return;
        }
        for (IEventListener listener : listeners) {
            switch (stage) {
                case STAGE_MAINFRAME_ON_CREATE:
                    listener.onMainFrameCreate();
                    break;
                case STAGE_MAINFRAME_SECOND_FRAME:
                    listener.onMainFrameSecondFrame();
                    break;
                case STAGE_MAINFRAME_SECOND_FRAME_WITH_DELAY:
                    listener.onMainFrameSecondFrameDelayed();
                    break;
                case STAGE_HOME_LEAVE:
                    listener.onHomeLeave();
                    break;
                case STAGE_BACKGROUND_TO_FOREGROUND:
                    listener.onForeground();
                    break;
                case STAGE_BACKGROUND_TO_FOREGROUND_WITH_DELAY:
                    listener.onForegroundDelayed();
                    break;
                case STAGE_STARTUP_WITHOUT_LAUNCHER:
                    listener.onStartupWithoutLauncher();
                    break;
                default:
                    break;
            }
        }
    }
}
