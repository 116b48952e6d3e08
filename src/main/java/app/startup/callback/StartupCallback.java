package app.startup.callback;

import com.weltetia.wireless.mpaas.startup.Startup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import startup.StartupListener;

/* 应用启动回调 */


public interface StartupCallback {

	/**
	 * Called with the started component, an optional argument and a listener to notify.
	 */
	void onStartup(@NotNull Startup startup, @Nullable Object arg, @NotNull StartupListener callback);

}
