/*
 * Checks that CashierReporter, used as the risk SDK's ICcManager, chooses its channel by the
 * device manufacturer and reports support in its meta. A command sent through it must fail with
 * the channel's not-initialized result. The chosen delegate is held in CcDelegate's statics, which
 * are reset before each test so one test's choice does not carry into the next.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;

import app.sandbox.CcDelegate;
import app.sandbox.OppoSandboxCc;

import com.jd.stat.common.callback.DataCallback;
import com.jd.stat.security.ICcManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The risk SDK's TEE channel (the app's ICcManager) reaches the vendor channel of the device's maker. */
@RunWith(RobolectricTestRunner.class)
public class CashierReporterTeeTest {

    @Before
    public void freshOppoChannel() {
        // the app's SDK context, as the start sets it
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        // Both statics are cleared together, so the next CashierReporter makes a fresh choice of
        // delegate.
        CcDelegate.initAttempted.set(false);
        CcDelegate.delegate = null;
    }

    @Test
    public void onAnOppoDeviceTheChannelIsTheSandbox() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        Context app = RuntimeEnvironment.getApplication();
        // A version under this global settings key is provided alongside the manufacturer; with
        // both, the meta reports supported.
        Settings.Global.putString(app.getContentResolver(), "sandbox_service_version_key", "16000001");
        ICcManager cc = new CashierReporter();

        // getTeeMeta returns JSON text; supported must be true, and the delegate chosen must be
        // the sandbox class.
        assertTrue(new JSONObject(cc.getTeeMeta()).getBoolean("supported"));
        assertTrue(CcDelegate.delegate instanceof OppoSandboxCc);
        // the sandbox PA is not loaded: the sandbox itself refuses the command
        assertEquals(Pair.create(-65529, "the environment is not initialized"), invoke(cc, 0x20000));
    }

    @Test
    public void onAXiaomiDeviceTheChannelIsTheSecurityCenter() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        // A package with the security center's name and a service version in its metadata is
        // installed, for the channel to find.
        PackageInfo center = new PackageInfo();
        center.packageName = "com.miui.securitycenter";
        center.applicationInfo = new ApplicationInfo();
        center.applicationInfo.packageName = center.packageName;
        center.applicationInfo.metaData = new Bundle();
        center.applicationInfo.metaData.putInt("com.xiaomi.security.xsof.service.version", 3);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(center);
        ICcManager cc = new CashierReporter();

        JSONObject meta = new JSONObject(cc.getTeeMeta());
        assertTrue(meta.getBoolean("supported"));
        // The metadata int 3 comes back in the meta as the string "3".
        assertEquals("3", meta.getString("version"));
        // Same failure pair as in the other test, here for command 0x30000.
        assertEquals(Pair.create(-65529, "the environment is not initialized"), invoke(cc, 0x30000));
    }

    /**
     * Returns what invokeAsync reported: the failure payload, or the marker "success" if onSuccess
     * ran. Reading the reference right after the call relies on the callback having already run by
     * then, which both tests' assertions depend on.
     */
    private static Object invoke(ICcManager cc, int command) {
        AtomicReference<Object> failure = new AtomicReference<>();
        cc.invokeAsync(new DataCallback<Object, Object>() {
            @Override
            public void onSuccess(Object result) {
                failure.set("success");
            }

            @Override
            public void onFailed(Object result) {
                failure.set(result);
            }
        }, command, new byte[]{1});
        return failure.get();
    }
}
