/*
 * Adds one step to the base process init: after the base onCreate finishes, AppInitializer runs
 * with the JdSdk application.
 */
package app.startup;

import com.weltetia.common.AppInitializer;

public final class ProcessInit extends BaseProcessInit {
	@Override
	public final void onCreate() {
		super.onCreate();
		AppInitializer.initialize(getApplication2());
	}
}
