/*
 * Runnable whose kind selects the work. Kind 0 only logs a Lottie pre-init message; any other
 * value adjusts the navigation icon view of app runtime 0 for stretching.
 */
package app.startup;

import app.navigation.AppRuntimeManager;

public final class PreInitTask implements Runnable {
	public final int kind;

	public PreInitTask(final int kind) {
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				PreInitTask.preInitLottieTask();
				return;
			default:
				PreInitTask.preInitLauncherView();
		}
	}

	private static void preInitLauncherView() {
		AppRuntimeManager.getInstance().getAppRuntime(0).getNaviIconView().adjustViewSizeForStretch();
	}

	private static void preInitLottieTask() {
		StartupHelper.logger.d("preinit LottieTask ThreadPoolManager");
	}
}
