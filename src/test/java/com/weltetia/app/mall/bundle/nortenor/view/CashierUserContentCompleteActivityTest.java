/*
 * Two routes into the payment-complete page. The first forwards a bundle through the handler found
 * under "nortenor", then checks the started activity and the ids in its view model, including the
 * default pay source. The second starts the whole app after privacy consent, places a card
 * template in the template store's folder, and writes a recorded finishCommonInfo answer with two
 * floors. It then opens the page through a deep link, waits for the floor list to fill, and reads
 * the texts shown by the second floor.
 */
package com.weltetia.app.mall.bundle.nortenor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashierUserContentCompleteActivityTest {

    @Test
    public void nortenorDesOpensTheCompletedPageWithItsOrder() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("payId", "pay-7");
        params.putString("orderId", "order-9");
        // The handler starts the page from host rather than returning it, so the Intent is read
        // back from the host's shadow.
        InterfaceActivity.findHandler("nortenor").forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CashierUserContentCompleteActivity.class.getName(), intent.getComponent().getClassName());

        CashierUserContentCompleteActivity page = Robolectric.buildActivity(CashierUserContentCompleteActivity.class, intent).setup().get();
        assertEquals("pay-7", page.getViewModel().getState().payId);
        assertEquals("order-9", page.getViewModel().getState().orderId);
        // No pay source was put in the bundle, so the state holds "-1" here.
        assertEquals("-1", page.getViewModel().getState().paySourceId);
        assertNotNull(page.findViewById(com.weltetia.app.mall.bundle.nortenor.R.id.lib_cashier_user_content_complete_recyclerview));
    }

    /**
     * Pre-order walk that adds the text of every TextView under view, parent before children, so
     * the collected order follows the view tree.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // Testing instanceof inside the loop condition gives non-group views zero iterations
        // without a separate branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    @Config(application = JDApp.class)
    public void aFloorOfTheFinishAnswerShowsItsCardTemplatesRows() throws Exception {
        // The flag is forced to false before agreeing, so this test starts from "not agreed"
        // whatever an earlier test left. reInit then runs the start-up tied to consent, and idling
        // drains what it posted.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        // the floor's card template as the template store keeps it (sample: stubs/tntemplates/deal_cards.json)
        File version = new File(app.getFilesDir(), "taronative/localTNTemp/tntest/cards/deal_cards/1.0.0");
        // The folder path holds group tntest, cards, deal_cards and version 1.0.0, matching the
        // templateId of floor b in the answer below; the empty tnDone file is created only after
        // index.mpk is written.
        version.mkdirs();
        File sample = new File("stubs/tntemplates/deal_cards.json");
        // The sample is looked up under the working directory, then under its parent, so the test
        // runs from either the module or the project root.
        Files.write(new File(version, "index.mpk").toPath(), Files.readAllBytes((sample.isFile() ? sample : new File("../" + sample)).toPath()));
        new File(version, "tnDone").createNewFile();
        // the gateway stand-in's answer to finishCommonInfo (shaped as CompleteSkinFloorTest's): a skinned floor, then
        // a card floor of that template
        File answers = new File("../stubs/answers").isDirectory() ? new File("../stubs/answers") : new File("stubs/answers");
        // The same two-place lookup picks the answers folder; mkdirs covers a folder that does not
        // exist yet.
        answers.mkdirs();
        File answer = new File(answers, "finishCommonInfo.json");
        // The answer lists two floors: "a", inside the skin range 0 to 0, and "b", which names the
        // template written above. That makes adapter position 1 the card floor read at the end.
        Files.write(answer.toPath(), ("{\"code\":\"0\",\"commonData\":{\"changeSkinData\":{\"backgroundColor\":\"#FFEEDD\","
                + "\"skinBeginFloor\":\"0\",\"skinEndFloor\":\"0\"}},\"floorList\":[{\"floorId\":\"a\"},{\"floorId\":\"b\","
                + "\"templateId\":\"tntest@cards@deal_cards@1.0.0\",\"url\":\"https://tn.example/deal_cards.zip\",\"md5\":\"0f3a\"}]}").getBytes());
        try {
            // The des field selects the same "nortenor" handler as the first test, with payId and
            // orderId carried inside the encoded JSON params.
            Uri link = Uri.parse("openapp.jdmobile://virtual?params=" + Uri.encode("{\"des\":\"nortenor\",\"payId\":\"pay-7\",\"orderId\":\"order-9\"}"));
            InterfaceActivity host = Robolectric.buildActivity(InterfaceActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
            CashierUserContentCompleteActivity page = Robolectric.buildActivity(CashierUserContentCompleteActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            RecyclerView floors = page.recommendView;
            // The answer may arrive off the main thread, so the loop polls up to 100 times at 50
            // ms, about five seconds. Each pass idles the main looper, and the loop stops once the
            // adapter holds at least two floors.
            for (int i = 0; i < 100 && (floors.getAdapter() == null || floors.getAdapter().getItemCount() < 2); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // Measuring and laying the list out at 1080 by 2400 makes it bind view holders;
            // findViewHolderForAdapterPosition only returns holders that have been laid out.
            floors.measure(0, 0);
            floors.layout(0, 0, 1080, 2400);
            ShadowLooper.idleMainLooper();

            List<String> rows = new ArrayList<>();
            texts(floors.findViewHolderForAdapterPosition(1).itemView, rows);
            assertEquals("[Deal of the day, Free delivery]", rows.toString());
        } finally {
            // Deleting the answer in finally keeps it from being served to later tests that read
            // the same folder, even when an assertion fails.
            answer.delete();
        }
    }
}
