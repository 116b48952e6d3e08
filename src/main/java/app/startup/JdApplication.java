/*
 * On create, runs the base class's onCreate and then AppInitializer.initialize with the
 * application from getApplication2.
 */
package app.startup;

import com.weltetia.common.AppInitializer;

public final class JdApplication extends BaseProcessInit {
    public JdApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initialize(getApplication2());
    }
}
