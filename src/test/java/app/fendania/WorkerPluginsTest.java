/*
 * Sends JSON calls from a test worker through a DongBridge to the plugins the init task registers,
 * and checks the Response dispatched back under each call's callback id. Before each test the SDK
 * is set up, the init task runs, and a new worker and bridge are made. call builds the request
 * text, idles the main looper so answers posted there are delivered, and looks the answer up by
 * id. Tests that need remote config feed the mobile config a fetcher with a fixed abTest payload
 * and wait for it, and the address tests also run the platform init task first.
 */
package app.fendania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.weltetia.app.mall.WebActivity;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.fendania.bridge.DongBridge;
import com.weltetia.fendania.bridge.Request;
import com.weltetia.fendania.bridge.Response;
import com.weltetia.fendania.bridge.base.IDongBridge;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import router.config.PlatformInitTask;

/**
 * Worker calls reach the plugins that the FendaNia init task registers (secret, remote config, router, memory, device,
 * network, address, location).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkerPluginsTest {

    /**
     * Answers can come from another thread, as the network plugin's polling shows, so dispatched
     * responses go into a synchronized list.
     */
    private static final class Worker implements IDongBridge {
        final List<Response> sent = Collections.synchronizedList(new ArrayList<>());

        @Override public String getModuleId() { return "workerModule"; }
        @Override public String getBizId() { return "https://worker.example/w.js"; }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void dispatchMessage(Response response) { sent.add(response); }
        @Override public void onSuccess(Request request, Response response) { }
        @Override public void onError(Request request, Response response) { }
        @Override public void onFunction(Request request, Response response) { }
    }

    private Worker worker;
    private DongBridge bridge;

    /**
     * Runs before each test, so every test starts with a new worker whose answer list is empty and
     * a bridge bound to that worker.
     */
    @Before
    public void startWorker() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        new FendaNiaInitTask().init(RuntimeEnvironment.getApplication());
        worker = new Worker();
        bridge = new DongBridge(worker);
    }

    private Response call(String plugin, String action, String params, String id) {
        // params is pasted in raw, so it can be a JSON object, a JSON array or the literal null.
        bridge.callNative("{\"plugin\":\"" + plugin + "\",\"action\":\"" + action + "\",\"params\":" + params + ",\"callbackId\":\"" + id + "\"}");
        ShadowLooper.idleMainLooper();
        // Returns null when no answer with this id has arrived by the time the looper is idle.
        return answer(id);
    }

    private Response answer(String id) {
        // A synchronized list must be locked by hand while it is iterated, or a response added
        // from another thread could break the loop.
        synchronized (worker.sent) {
            for (Response r : worker.sent) {
                if (id.equals(r.callbackId)) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Initialises the mobile config as a non-main process with a fetcher that at once answers
     * platRouterJump enable "1" under abTest, forces an update and waits up to five seconds for
     * the fetch; the address tests call this after the platform init task.
     */
    private void switchRoutingOn() throws Exception {
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"abTest\":{\"platRouterJump\":{\"enable\":\"1\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    // The latch is counted down after either callback, so the wait ends whether or
                    // not the payload parsed.
                    fetched.countDown();
                }));
        JDMobileConfig.getInstance().forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        // Idling afterwards lets main-thread work queued by the update run before the caller goes
        // on.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void secretPluginDecryptsWhatItEncrypted() {
        // Both calls share the same key and mode, so decrypt works with exactly what encrypt used.
        String key = "\"key\":\"pin_12345678\",\"mode\":\"cbc\"";
        Response sealed = call("DongSecretPlugin", "encrypt", "{" + key + ",\"content\":\"order 3051\"}", "1");
        assertEquals("0", sealed.status);
        // Only checked to differ from the plaintext; the exact cipher text is not pinned down.
        assertNotEquals("order 3051", sealed.data);
        // The cipher text from the first answer goes straight into the second request's JSON as
        // its content.
        Response opened = call("DongSecretPlugin", "decrypt", "{" + key + ",\"content\":\"" + sealed.data + "\"}", "2");
        assertEquals("0", opened.status);
        assertEquals("order 3051", opened.data);
    }

    @Test
    public void mobileConfigPluginAnswersTheFetchedValue() throws Exception {
        // Same fetcher and payload as switchRoutingOn, written out in place.
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"abTest\":{\"platRouterJump\":{\"enable\":\"1\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        JDMobileConfig.getInstance().forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        // space, configName and key pick abTest, platRouterJump and enable out of the fetched
        // payload, whose value there is "1".
        Response answer = call("DongMobileConfigPlugin", "getMobileConfig",
                "{\"space\":\"abTest\",\"configName\":\"platRouterJump\",\"key\":\"enable\"}", "3");
        assertEquals("0", answer.status);
        assertEquals("1", answer.data);
    }

    @Test
    public void routerPluginOpensAWebLinkInTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The route call's answer is not read; the test reads the Intent that was started on the
        // application instead.
        call("DongRouterPlugin", "route", "{\"url\":\"https://m.example.com/task.html\"}", "4");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The Intent is resolved through the package manager, so the check passes whether it names
        // WebActivity directly or resolves to it.
        assertEquals(WebActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals("https://m.example.com/task.html", intent.getStringExtra("url"));
    }

    @Test
    public void memoryPluginKeepsAValueUntilCleared() {
        call("DongMemoryPlugin", "putString", "{\"key\":\"step\",\"value\":\"2\"}", "5");
        assertEquals("2", call("DongMemoryPlugin", "getString", "{\"key\":\"step\"}", "6").data);
        call("DongMemoryPlugin", "clear", "{}", "7");
        // After clear, the get must answer something other than "2"; the test does not fix whether
        // that is empty, null or another value.
        assertNotEquals("2", call("DongMemoryPlugin", "getString", "{\"key\":\"step\"}", "8").data);
    }

    @Test
    public void memoryPluginAnswersAGetOnce() {
        call("DongMemoryPlugin", "putString", "{\"key\":\"step\",\"value\":\"2\"}", "15");
        call("DongMemoryPlugin", "getString", "{\"key\":\"step\"}", "16");
        int answers = 0;
        synchronized (worker.sent) {
            for (Response r : worker.sent) {
                answers += "16".equals(r.callbackId) ? 1 : 0;
            }
        }
        // Exactly one response with callback id 16 means the plugin answers a single get once and
        // not twice.
        assertEquals(1, answers);
    }

    @Test
    public void devicePluginAnswersTheAskedDeviceKeys() throws Exception {
        // The Build model is set through Robolectric so the expected value is known.
        ShadowBuild.setModel("Worker Phone 7");
        // Here params is a JSON array of key names, one of them unknown.
        Response answer = call("DongDevicePlugin", "getAppInfo", "[\"model\",\"systemVersion\",\"noSuchKey\"]", "9");
        assertEquals("0", answer.status);
        JSONObject info = new JSONObject(String.valueOf(answer.data));
        assertEquals("Worker Phone 7", info.getString("model"));
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("systemVersion"));
        // The unknown key comes back as an empty string instead of being left out of the answer.
        assertEquals("", info.getString("noSuchKey"));
    }

    @Test
    public void networkPluginHandsTheGatewayFailureBack() throws Exception {
        // fetch goes through the gateway with a function id the test name expects to fail, and its
        // answer is not ready when call returns.
        call("DongNetworkPlugin", "fetch", "{\"functionId\":\"workerNoSuchFunction\",\"body\":{\"page\":1}}", "10");
        Response answer = null;
        // Polls up to 50 times at 100 ms, about five seconds, idling the main looper each round so
        // an answer posted there is delivered.
        for (int i = 0; i < 50 && answer == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            answer = answer("10");
        }
        assertEquals("-1", answer.status);
        // The failure message must contain the function id; the message is also the assertion's
        // text, so a mismatch shows what came back.
        assertTrue(answer.msg, answer.msg.contains("functionId=workerNoSuchFunction"));
    }

    @Test
    public void addressPluginReadsTheAddressCachedForTheScene() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PlatformInitTask().init(app);
        switchRoutingOn();
        // The address is cached through the router under scene "worker" with id 42 and region ids
        // 1, 72, 2819 and 51916, and the listener ignores every result.
        JDRouter.to(app, "router://JDAddressCacheModule/setAddressCache")
                .extraData("{\"sceneId\":\"worker\",\"id\":42,\"name\":\"home\","
                        + "\"idProvince\":1,\"idCity\":72,\"idArea\":2819,\"idTown\":51916}")
                .callBackListener(new CallBackWithReturnListener() {
                    @Override public void onComplete(Object result) { }
                    @Override public void onComplete() { }
                    @Override public void onError(int errorCode) { }
                }).open();
        Response answer = call("DongAddressPlugin", "getCacheAddress", "{\"sceneId\":\"worker\"}", "11");
        assertEquals("0", answer.status);
        JSONObject address = new JSONObject(String.valueOf(answer.data));
        // The plugin answers with its own field names: id comes back as the string addressId,
        // idArea becomes countyId, and the other region ids keep their values.
        assertEquals("42", address.getString("addressId"));
        assertEquals("home", address.getString("name"));
        assertEquals(1, address.getInt("provinceId"));
        assertEquals(72, address.getInt("cityId"));
        assertEquals(2819, address.getInt("countyId"));
        assertEquals(51916, address.getInt("townId"));
    }

    @Test
    public void addressPluginAnswersWhenTheSceneHasNoAddress() throws Exception {
        new PlatformInitTask().init(RuntimeEnvironment.getApplication());
        switchRoutingOn();
        Response answer = call("DongAddressPlugin", "getCacheAddress", "{\"sceneId\":\"noAddressScene\"}", "17");
        // A scene with nothing cached gives status -1 instead of a success with empty data.
        assertEquals("-1", answer.status);
    }

    @Test
    public void addressPluginStoresAnLbsAddressWithAnAmpersand() throws Exception {
        new PlatformInitTask().init(RuntimeEnvironment.getApplication());
        switchRoutingOn();
        call("DongAddressPlugin", "setLBSLocation", "{\"source\":\"worker_LBS\",\"lbsType\":2,"
                + "\"address\":{\"addressId\":\"0\",\"latitude\":\"31.23\",\"longitude\":\"121.47\",\"addressDetail\":\"Gate 3 & 4\"}}", "18");
        Response answer = call("DongAddressPlugin", "getLBSLocation", "{\"source\":\"worker_LBS\"}", "19");
        // The ampersand in the detail text survives the store and the read-back unchanged in
        // showAddressName.
        assertEquals("Gate 3 & 4", new JSONObject(String.valueOf(answer.data)).getString("showAddressName"));
    }

    @Test
    public void addressPluginAnswersTheLbsAddressItStored() throws Exception {
        new PlatformInitTask().init(RuntimeEnvironment.getApplication());
        switchRoutingOn();
        Response stored = call("DongAddressPlugin", "setLBSLocation", "{\"source\":\"worker_LBS\",\"lbsType\":2,"
                + "\"address\":{\"addressId\":\"0\",\"latitude\":\"31.23\",\"longitude\":\"121.47\",\"addressDetail\":\"Gate3\"}}", "13");
        assertEquals("0", stored.status);
        // The set call answers status "0" at the bridge level and a JSON body whose own code is
        // also "0".
        assertEquals("0", new JSONObject(String.valueOf(stored.data)).getString("code"));
        Response answer = call("DongAddressPlugin", "getLBSLocation", "{\"source\":\"worker_LBS\"}", "14");
        assertEquals("0", answer.status);
        JSONObject location = new JSONObject(String.valueOf(answer.data));
        assertEquals("0", location.getString("code"));
        assertEquals("31.23", location.getJSONObject("address").getString("latitude"));
        assertEquals("121.47", location.getJSONObject("address").getString("longitude"));
        // The coordinates come back under address as the same strings that were stored, and
        // showAddressName carries the stored addressDetail.
        assertEquals("Gate3", location.getString("showAddressName"));
    }

    @Test
    public void addressPluginAnswersAnEuCheckWithoutParams() {
        // The params here are the JSON literal null; callback id 15 also appears in
        // memoryPluginAnswersAGetOnce, which is fine since each test has its own worker.
        Response answer = call("DongAddressPlugin", "isEUCountry", "null", "15");
        // Status -3 is what comes back for missing params, distinct from the -1 seen for a scene
        // without an address.
        assertEquals("-3", answer.status);
    }

    @Test
    public void locationPluginAnswersTheDevicesLastFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Fine location permission is granted, the GPS provider is turned on and its last known
        // fix is set to 39.9, 116.4.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Response answer = call("DongLocationPlugin", "getGpsInfo", "{\"businessId\":\"b1\",\"sceneId\":\"s1\"}", "12");
        assertEquals("0", answer.status);
        JSONObject location = new JSONObject(String.valueOf(answer.data));
        // lat and lng are compared within 1e-6 because they travel as doubles.
        assertEquals(39.9, location.getDouble("lat"), 1e-6);
        assertEquals(116.4, location.getDouble("lng"), 1e-6);
    }
}
