/*
 * Registers the "DongdongInitTask" start-up task, which has no dependencies and chooses one of two
 * service set-up paths on each run.
 */
package app.startup;

import android.content.Context;

import com.weltetia.app.mall.bundle.taromodule.module.LocationPermissionHelper;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.service.ServiceBind;
import com.weltetia.service.ServiceManager;

import app.config.AppConfigHelper;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(
        name = "DongdongInitTask"
)
public final class DongdongInitTask implements JDInitTask {

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public void init(Context application) {
        // When this check returns true, a LocationPermissionHelper is registered as a start
        // listener with ServiceManager; otherwise the AppConfigHelper service entities are bound
        // directly, so only one path runs per call.
        if (androidx.core.text.b_2.a("JDStartup", "icssdkStartup", "isOpen", "0", "1")) {
            ServiceManager.registerStartListener(new LocationPermissionHelper());
        } else {
            ServiceBind.bindService(AppConfigHelper.createServiceEntities());
        }
    }
}
