package ag;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jd.silk.base.manager.TNViewManagerRegistry;
import com.weltetia.common.tn.list.TNPageRecyclerViewManager;
import com.weltetia.common.tn.tnview.TNViewViewManager;
import com.weltetia.common.tncomponent.view.stroke.TNStrokeViewManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaroNativeInitTaskTest {

    @Test
    public void initTaskRegistersTheAppsViewManagersWithTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());

        new TaroNativeInitTask().init(app);

        TNViewManagerRegistry registry = TNViewManagerRegistry.getInstance();
        assertTrue(registry.get(new TNPageRecyclerViewManager().getCode()) instanceof TNPageRecyclerViewManager);
        assertTrue(registry.get(new TNViewViewManager().getCode()) instanceof TNViewViewManager);
        assertTrue(registry.getCustom(new TNStrokeViewManager().getCustomCode()) instanceof TNStrokeViewManager);
    }
}
