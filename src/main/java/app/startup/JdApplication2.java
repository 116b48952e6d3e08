/*
 * After the base process setup in super.onCreate, passes the application from
 * BaseProcessInit.getApplication2 to AppInitializer.
 */
package app.startup;

import com.weltetia.common.AppInitializer;

public final class JdApplication2 extends BaseProcessInit {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initialize(BaseProcessInit.getApplication2());
    }
}
