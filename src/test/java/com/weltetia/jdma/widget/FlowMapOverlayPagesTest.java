/*
 * Drives the flow-map overlay from start to finish under Robolectric. Opening the dataFlowMap link
 * through InterfaceActivity turns the overlay on and grants permission. A coupon layer tagged for
 * Home_Main is then shown on a fresh host activity, and taps are dispatched to the overlay's
 * buttons, whose started intents are used to build the following pages. The overlay state lives in
 * static MtaPopUtil fields and the ConfigManager singleton, so the before and after hooks reset
 * them. They also move the clock forward so that guards left from earlier tests cannot swallow
 * taps. The bubble tests run a local TrafficMapServer and poll until a bubble foreground appears.
 */
package com.weltetia.jdma.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.ui.address.UnCouponDialog;
import com.weltetia.jdma.R;
import com.weltetia.jdma.http.TrafficMapServer;
import com.weltetia.jdma.storage.ConfigManager;
import com.weltetia.jdma.widget.floorsource.MaterialPositionH5Page;
import com.weltetia.jdma.widget.department.DepartmentPage;
import com.weltetia.jdma.widget.setting.SettingPage;
import com.weltetia.jdma.widget.time.CalendarPickerView;
import com.weltetia.jdma.widget.time.TimePage;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.concurrent.TimeUnit;

/**
 * The flow-map overlay's settings button (switched on by the dataFlowMap link for the permitted analyst) opens
 * SettingPage; its department and time rows open DepartmentPage and TimePage, which hand the choice back.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowMapOverlayPagesTest {

    /**
     * Host of the most recently shown layer; tapOverlayButton reads the activity started from it.
     */
    private Activity page;
    /**
     * Static so the count carries over from one test to the next within the test JVM.
     */
    private static int runs;

    /**
     * The overlay's fast-touch and fast-click guards keep their last times process-wide while the clock starts
     * over in each test: each test starts an hour later than the one before.
     */
    @Before
    public void laterThanTheLastTest() {
        // The first test moves the clock one hour, the second two hours, and so on, so each start
        // time is later than any guard time left behind.
        ShadowSystemClock.advanceBy(Duration.ofHours(++runs));
    }

    /** The flow-map switch and the analyst's permission are process-wide. */
    @Before
    @After
    public void switchOff() {
        // Runs before and after each test, so a test that fails part way still leaves the switch
        // off for the next one.
        MtaPopUtil.isFlowMapEnable = false;
        MtaPopUtil.sPermissionBean = null;
        MtaPopUtil.sPageIdPermissionList = null;
        MtaPopUtil.needOnResume = true;
        MtaPopUtil.needOnStop = true;
    }

    /** Sets the analytics server's flow-map config answer (null: read the app's data file again). */
    private static void serverConfig(JSONObject answer) throws Exception {
        // Sets the private field on the singleton by reflection; the answer is used without going
        // through the server.
        Field config = ConfigManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(ConfigManager.instance(), answer);
    }

    @After
    public void appsConfigAgain() throws Exception {
        // Restores the file config after every test, so the directWebMode override set by one test
        // reaches no other.
        serverConfig(null);
    }

    /** Follows the dataFlowMap link, which grants the analyst's permission. */
    private void followFlowMapLink() {
        // The SDK and Fresco are set up, and privacy is marked agreed, before the link activity
        // runs.
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        JDPrivacyManager.privacyAgreed = true;
        // The params value is the JSON {"des":"dataFlowMap"}, URL-encoded into the query.
        Uri link = Uri.parse("openapp.jdmobile://virtual?params=" + Uri.encode("{\"des\":\"dataFlowMap\"}"));
        // setup() runs the activity through create, start and resume, which is where it handles
        // the link.
        Robolectric.buildActivity(InterfaceActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        // Lets two seconds of posted and delayed main-thread work run, so the permission and the
        // switch are set before the layer is shown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Shows the permitted Home_Main page's coupon layer, its overlay wrapper tagged with this event id. */
    private UnCouponDialog showLayer(String eventId) {
        // Each call builds a new host, so started intents from an earlier layer are not picked up.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        UnCouponDialog.CouponBean bean = new UnCouponDialog.CouponBean();
        // mtaShowMap asks the layer to show the overlay; the page id has to match the permitted
        // page.
        bean.mtaShowMap = true;
        bean.mtaPageId = "Home_Main";
        bean.mtaPageEventId = eventId;
        UnCouponDialog layer = new UnCouponDialog(page, bean);
        layer.show();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return layer;
    }

    /** Follows the dataFlowMap link, shows a permitted page's layer and taps the overlay button with this id. */
    private Intent tapOverlayButton(int id) {
        followFlowMapLink();
        UnCouponDialog layer = showLayer(null);

        // The button is looked up in the dialog window's decor view, where the overlay is
        // attached.
        View decor = layer.getWindow().getDecorView();
        View button = decor.findViewById(id);
        assertNotNull(button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Climbs from the button to the decor view's direct child, the overlay root that takes the
        // touch events.
        View icon = button;
        while (icon.getParent() != decor) {
            icon = (View) icon.getParent();
        }
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // Centre of the button on screen: a button at (100, 200) that is 40 by 20 is tapped at
        // (120, 210).
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and spot form one tap, so the overlay's touch
        // handling treats it as a click.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        return shadowOf(page).getNextStartedActivity();
    }

    private SettingPage openSettingPage() {
        Intent settings = tapOverlayButton(R.id.setting_pop_content);
        // Confirms that the tap started the settings activity before it is built from that intent.
        assertEquals(SettingPage.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(SettingPage.class, settings).setup().get();
    }

    @Test
    public void bubbleListFromTheDataServerDrawsABubbleOverTheTaggedView() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running.
        TrafficMapServer server = TrafficMapServer.start();
        try {
            followFlowMapLink();
            // Points the bubble data requests at the local server instead of the permission's own
            // domain.
            MtaPopUtil.sPermissionBean.setDomain(server.address());
            View wrapper = showLayer("Home_CouponLayerExpo").findViewById(com.jd.lib.un.address.R.id.rl_mta_map_wrapper);
            // Up to 50 rounds: each one sleeps 100 ms of real time for the server thread, then
            // runs 600 ms of main-looper time. The loop stops as soon as the bubble foreground is
            // set, which caps the wait at about five seconds.
            for (int i = 0; i < 50 && wrapper.getForeground() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            }
            // The bubble is drawn as the wrapper's foreground, so a non-null foreground means it
            // arrived.
            assertNotNull(wrapper.getForeground());
        } finally {
            server.stop();
        }
    }

    /** A list row tagged without a holder position (as the coupon-layer tabs do) gets its bubble at any row. */
    @Test
    public void listRowTaggedWithoutHolderPositionGetsItsBubble() throws Exception {
        TrafficMapServer server = TrafficMapServer.start();
        try {
            followFlowMapLink();
            MtaPopUtil.sPermissionBean.setDomain(server.address());
            page = Robolectric.buildActivity(Activity.class).setup().get();
            UnCouponDialog.CouponBean couponBean = new UnCouponDialog.CouponBean();
            couponBean.mtaShowMap = true;
            couponBean.mtaPageId = "Home_Main";
            couponBean.mtaPageEventId = "Home_CouponLayerExpo";
            UnCouponDialog layer = new UnCouponDialog(page, couponBean);
            layer.show();
            // Both rows carry the same tag and no holder position, the case the test name
            // describes.
            RecyclerView list = new RecyclerView(page);
            list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(page));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) {
                    View row = new android.widget.FrameLayout(parent.getContext());
                    row.setLayoutParams(new RecyclerView.LayoutParams(200, 100));
                    return new RecyclerView.ViewHolder(row) { };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    com.weltetia.jdma.minterface.FlowMapInterfaceBean bean = new com.weltetia.jdma.minterface.FlowMapInterfaceBean();
                    bean.setEventId("Home_CouponLayerExpo");
                    bean.setPageId("Home_Main");
                    // The bean is set under the overlay's tag key, which is how the overlay finds
                    // views to mark.
                    holder.itemView.setTag(R.id.jdma_flow_map_tag_id, bean);
                }

                @Override
                public int getItemCount() {
                    return 2;
                }
            });
            ((android.view.ViewGroup) layer.getWindow().getDecorView().findViewById(android.R.id.content))
                    .addView(list, new android.view.ViewGroup.LayoutParams(200, 200));
            // Lets the list attach and lay out its two rows before the polling starts.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Waits for the second row in particular, so a bubble on the first row alone does not
            // pass.
            for (int i = 0; i < 50 && (list.getChildCount() < 2 || list.getChildAt(1).getForeground() == null); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            }
            assertNotNull(list.getChildAt(1).getForeground());
        } finally {
            server.stop();
        }
    }

    @Test
    public void settingsButtonOpensTheSettingPageForTheAnalystsPage() {
        SettingPage settings = openSettingPage();
        // The settings page is given the permitted page id and the analyst's permission bean as
        // extras.
        assertEquals("Home_Main", settings.getIntent().getStringExtra("jdma_page_id"));
        assertEquals("flowmap_analyst", ((com.weltetia.jdma.bean.widget.PermissionBean)
                settings.getIntent().getSerializableExtra("jdma_permission_bean")).getPin());

        // Closing the page finishes it.
        settings.findViewById(R.id.close_img).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void departmentRowOpensDepartmentPageWhoseRowHandsTheKeyBack() {
        SettingPage settings = openSettingPage();
        // Lets the settings page's posted work run before its department row is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settings.findViewById(R.id.department_layout).performClick();
        // The department page is started for a result, so its choice comes back to the settings
        // page.
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(DepartmentPage.class.getName(), next.getComponent().getClassName());

        DepartmentPage departments = Robolectric.buildActivity(DepartmentPage.class, next).setup().get();
        RecyclerView list = departments.findViewById(R.id.department_list);
        // Measuring and laying out the list makes it create its row views; without this step
        // getChildAt(0) would find no row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();

        assertTrue(departments.isFinishing());
        // The first row hands back the key "all" under the department result code.
        assertEquals(MtaPopUtil.DEPARTMENT_RESULT_CODE, shadowOf(departments).getResultCode());
        assertEquals("all", shadowOf(departments).getResultIntent().getStringExtra(DepartmentPage.DEPARTMENT_SELECT_KEY));
    }

    @Test
    public void timeRowOpensTimePageWithTheAnalystsDates() {
        SettingPage settings = openSettingPage();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settings.findViewById(R.id.setting_time_layout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(TimePage.class.getName(), next.getComponent().getClassName());
        // The time page receives the analyst's start date as a string extra.
        assertEquals("2026-01-01", next.getStringExtra("jdma_start_data_string"));

        TimePage time = Robolectric.buildActivity(TimePage.class, next).setup().get();
        CalendarPickerView picker = time.findViewById(R.id.calendar_picker);
        assertNotNull(picker);
        time.findViewById(R.id.iv_close_calendar).performClick();
        assertTrue(time.isFinishing());
    }

    @Test
    public void pageButtonOutsideDirectWebModeOpensTheMaterialPositionPageOnThePageBridge() throws Exception {
        // Loads the app's flow-map config file and sets directWebMode to false before the tap
        // reads it.
        serverConfig(ConfigManager.readAnswer(RuntimeEnvironment.getApplication(), "jdma/flowmap_config.json")
                .put("directWebMode", false));
        // With directWebMode off, the page button opens the material position page instead of
        // going straight to the web.
        Intent next = tapOverlayButton(R.id.setting_page_layout);
        assertEquals(MaterialPositionH5Page.class.getName(), next.getComponent().getClassName());
        // The H5 page is told which bridge method to use, and its URL carries a flowkey parameter.
        assertEquals("flowMapPageModalBridge", next.getStringExtra("jdma_h5_js_method"));
        String url = next.getStringExtra("jdma_h5_url");
        assertTrue(url, url.contains("flowkey="));

        MaterialPositionH5Page material = Robolectric.buildActivity(MaterialPositionH5Page.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The page id given to the H5 page has the "jdtrafficmap__" prefix.
        assertEquals("jdtrafficmap__Home_Main", material.getIntent().getStringExtra("jdma_page_id"));
        assertNotNull(material.findViewById(R.id.web_view));
        material.findViewById(R.id.floor_close_img).performClick();
        assertTrue(material.isFinishing());
    }
}
