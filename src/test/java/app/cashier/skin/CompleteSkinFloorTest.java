/*
 * Drives the completed-pay page end to end under Robolectric. A handler found by name forwards a
 * pay id and an order id to the page, the page asks for finishCommonInfo, and a shadowed HttpGroup
 * answers at once with three floors and an optional skin range. Static fields on the shadow choose
 * that answer, and the @Before method resets them so one test's settings do not reach the next.
 * Each test then counts the adapter's items or reads the view model, and the floor tests lay the
 * list out to inspect the first view holder.
 */
package app.cashier.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.nortenor.protocol.manager.NorteNorImplManager;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpRequest;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import nortenor.NorteNorViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * The completed-pay page's answer with a skin: the floors in the skin's range are merged into one skin floor,
 * drawn by the skin holder, ahead of the page's other floors.
 */
@RunWith(RobolectricTestRunner.class)
// the extra (empty) package gives this test a sandbox of its own, as NorteNorViewModelTest's gateway shadow does
@Config(application = JDApp.class, shadows = CompleteSkinFloorTest.SkinGateway.class,
        instrumentedPackages = {"com.weltetia.jdsdk.network.toolbox", "app.cashier.skin.gateway"})
public class CompleteSkinFloorTest {

    // Runs before each test: it clears any registered HTTP creator and puts the gateway's static
    // answer fields back to a skin over floors 0 to 1 with commonData present.
    @Before
    public void defaultHttpCreator() {
        NorteNorImplManager.getInstance().registerHttpCreator(null);
        SkinGateway.skinEndFloor = "1";
        SkinGateway.withCommonData = true;
    }

    @Test
    public void theSkinsFloorsBecomeOneSkinFloorAheadOfTheOthers() {
        // the image library, set up by the app's image init task after consent
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("payId", "pay-7");
        params.putString("orderId", "order-9");
        // The forward starts the page on the host rather than building it, so the started Intent
        // is taken from the host's shadow and used to build the real page.
        InterfaceActivity.findHandler("nortenor").forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();

        CashierUserContentCompleteActivity page = Robolectric.buildActivity(CashierUserContentCompleteActivity.class, intent).setup().get();
        // Idling the main looper lets work the page posted there run before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView floors = page.recommendView;
        RecyclerView.Adapter<?> adapter = floors.getAdapter();
        // A skin over floors 0 to 1 of three merges floors a and b into one skin item, and floor c
        // stays on its own: 1 + 1 = 2 items.
        assertEquals(2, adapter.getItemCount());
        floors.measure(0, 0);
        // RecyclerView only creates view holders during layout, so the list is measured and laid
        // out in a 1080 by 2400 box before position 0 is asked for.
        floors.layout(0, 0, 1080, 2400);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder first = floors.findViewHolderForAdapterPosition(0);
        // The holder's own string form is the failure message, so a wrong holder type shows up in
        // the report.
        assertTrue(String.valueOf(first), first instanceof CompleteSkinHolder);
        // The skin holder's items are the two merged floors, a and b.
        assertEquals(2, ((CompleteSkinHolder) first).items.size());
    }

    @Test
    public void aSkinUpToTheLastFloorStillShowsItsSkinFloor() {
        SkinGateway.skinEndFloor = "2";
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("payId", "pay-7");
        params.putString("orderId", "order-9");
        InterfaceActivity.findHandler("nortenor").forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();

        CashierUserContentCompleteActivity page = Robolectric.buildActivity(CashierUserContentCompleteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView floors = page.recommendView;
        // The range 0 to 2 covers all three floors, so the adapter holds only the skin item.
        assertEquals(1, floors.getAdapter().getItemCount());
        floors.measure(0, 0);
        floors.layout(0, 0, 1080, 2400);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder first = floors.findViewHolderForAdapterPosition(0);
        assertTrue(String.valueOf(first), first instanceof CompleteSkinHolder);
        // That single skin item carries all three floors.
        assertEquals(3, ((CompleteSkinHolder) first).items.size());
    }

    @Test
    public void anAnswerWithoutCommonDataStillClosesTheLoadingBox() {
        // The answer then leaves out commonData, so it carries no skin range at all.
        SkinGateway.withCommonData = false;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("payId", "pay-7");
        params.putString("orderId", "order-9");
        InterfaceActivity.findHandler("nortenor").forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();

        CashierUserContentCompleteActivity page = Robolectric.buildActivity(CashierUserContentCompleteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The page's loading data must still end at type 2, the state the test name reads as the
        // loading box closed.
        assertEquals(2, new ViewModelProvider(page).get(NorteNorViewModel.class).getLoadingData().getValue().type);
    }

    /** The network gateway (not in the build): answers finishCommonInfo with a skin over floors 0 to skinEndFloor of three. */
    @Implements(HttpGroup.class)
    public static class SkinGateway {
        /**
         * Static so each test can set the answer before the page sends its request; add reads the
         * fields on every call.
         */
        static String skinEndFloor = "1";
        static boolean withCommonData = true;

        @Implementation
        protected HttpRequest add(HttpSetting setting) {
            // Only finishCommonInfo is answered, and the listener is called inside add, so the
            // answer arrives on the calling thread before add returns.
            if ("finishCommonInfo".equals(setting.getFunctionId())) {
                HttpResponse response = new HttpResponse();
                // With withCommonData off, the commonData block is left out of the JSON rather
                // than sent empty.
                response.setInputData(("{\"code\":\"0\"," + (withCommonData ? "\"commonData\":{\"changeSkinData\":{\"backgroundColor\":\"#FFEEDD\","
                        + "\"skinBeginFloor\":\"0\",\"skinEndFloor\":\"" + skinEndFloor + "\"}}," : "")
                        + "\"floorList\":[{\"floorId\":\"a\"},{\"floorId\":\"b\"},{\"floorId\":\"c\"}]}").getBytes(StandardCharsets.UTF_8));
                ((HttpGroup.OnEndListener) setting.getListener()).onEnd(response);
            }
            return null;
        }
    }
}
