/*
 * On create, runs the base class's onCreate, then calls AppInitializer.initialize with the
 * application returned by getApplication2.
 */
package app.startup;

import com.weltetia.common.AppInitializer;

public final class JdProcessApplication extends BaseProcessInit {
    public JdProcessApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initialize(getApplication2());
    }
}
