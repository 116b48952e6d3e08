/*
 * Installs template files where the page looks for them, opens each through the "tnPage" des, and
 * flattens the shown view tree into class names with text to compare. install writes a template's
 * code and a done marker into its group, coding, name and version folders. The open overloads
 * build the matching id with group "tntest", coding "cards" and version "1.0.0". The test checks
 * two rendered trees, one label's layout, a tap message reaching a page subscriber, and the error
 * view for a template that is no node list and for one that is not installed.
 */
package com.weltetia.app.mall.taronativeImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.view.image.TNImage;
import com.jd.silk.view.text.TNTextView;
import com.jd.silk.view.viewgroup.TNViewGroup;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.basic.deshandler.BaseDesJump;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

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

/**
 * A des "tnPage" link shows its template's cards, built by silk's view managers from the template the page
 * loads (sample templates: stubs/tntemplates); a template that is no node list, or none at all, shows the page's error view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TNPageTemplateTest {

    /**
     * Writes index.mpk before creating the empty tnDone marker, and returns the version folder;
     * mkdirs also creates any missing parents.
     */
    private static File install(JDApp app, String name, byte[] code) throws Exception {
        // files/taronative/localTNTemp/{group}/{coding}/{name}/{version}, marked done by the unzipper
        File version = new File(app.getFilesDir(), "taronative/localTNTemp/tntest/cards/" + name + "/1.0.0");
        version.mkdirs();
        Files.write(new File(version, "index.mpk").toPath(), code);
        new File(version, "tnDone").createNewFile();
        return version;
    }

    private static byte[] sample(String name) throws Exception {
        // Reads stubs/tntemplates/<name>.json from the working directory, falling back to the
        // parent folder's stubs when that path is not a file.
        File file = new File("stubs/tntemplates", name + ".json");
        return Files.readAllBytes((file.isFile() ? file : new File("../stubs/tntemplates", name + ".json")).toPath());
    }

    private static TNPageActivity open(String name, boolean async) {
        return open(name, "https://tn.example/" + name + ".zip", async);
    }

    private static TNPageActivity open(String name, String url, boolean async) {
        return open("tntest@cards@" + name + "@1.0.0", url, null, async);
    }

    /**
     * Forwards the des from a fresh host, builds TNPageActivity from the intent it started, and
     * idles the main looper so posted load work has run before the page is returned.
     */
    static TNPageActivity open(String templateId, String url, String md5, boolean async) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("templateId", templateId);
        params.putString("url", url);
        params.putString("md5", md5);
        params.putBoolean("enableAsynLoad", async);
        BaseDesJump handler = InterfaceActivity.findHandler("tnPage");
        handler.forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        TNPageActivity page = Robolectric.buildActivity(TNPageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /**
     * Pre-order walk: each view adds its simple class name, plus ":" and its text for a TextView,
     * before its children in index order.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(view.getClass().getSimpleName() + ":" + ((TextView) view).getText());
        } else {
            out.add(view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * For example, a root holding a group with an image and a text flattens to [TNRootView,
     * TNViewGroup, TNImage, TNTextView:New arrivals].
     */
    static List<String> cards(TNPageActivity page) {
        List<String> tree = new ArrayList<>();
        collect(page.getActiveContainer().getRootView(), tree);
        return tree;
    }

    @Test
    public void twoTemplatesShowTwoCardTreesAndABrokenOneTheErrorView() throws Exception {
        // The flag is cleared and then set through setPrivacyAgreed before reInit. The looper is
        // idled so the app setup has run before templates are installed.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        install(app, "deal_cards", sample("deal_cards"));
        install(app, "shop_banner", sample("shop_banner"));
        // This template's code is HTML rather than a node list, so loading it has to fail.
        install(app, "broken", "<html>not a node list</html>".getBytes());

        TNPageActivity deals = open("deal_cards", false);
        // A GONE error view means the template rendered, and the tree lists each view of its cards
        // in pre-order.
        assertEquals(View.GONE, deals.errorContainer.getVisibility());
        List<String> dealTree = cards(deals);
        assertEquals("[TNRootView, TNViewGroup, TNViewGroup, TNTextView:Deal of the day, TNViewGroup, TNTextView:Free delivery]",
                dealTree.toString());

        // shop_banner is opened with async true, taking the other load path of the same des.
        TNPageActivity banner = open("shop_banner", true);
        assertEquals(View.GONE, banner.errorContainer.getVisibility());
        assertEquals("[TNRootView, TNViewGroup, TNImage, TNTextView:New arrivals]", cards(banner).toString());
        // the label sits where its template's frame says, and shows
        View label = ((ViewGroup) ((ViewGroup) banner.getActiveContainer().getRootView()).getChildAt(0)).getChildAt(1);
        // Left, top, width, height and alpha are joined into one string so a single assertion
        // compares all five.
        assertEquals("10,115 300x30 1.0", label.getLeft() + "," + label.getTop() + " " + label.getWidth() + "x" + label.getHeight() + " " + label.getAlpha());

        // a tap on the first deal card runs the template's call on the page: its message reaches a subscriber
        List<Object> messages = new ArrayList<>();
        // The subscriber sits on the page container behind deals.container and records the value
        // of each "cardTap" message.
        deals.container.getPageContainer().subscribe("cardTap", message -> messages.add(message.value));
        ViewGroup dealRoot = (ViewGroup) ((ViewGroup) deals.container.getRootView()).getChildAt(0);
        // performClick returns true only if a click listener ran, so the first deal card must have
        // one.
        assertTrue(dealRoot.getChildAt(0).performClick());
        // One tap on the first card gives exactly one message, whose value is deal-1.
        assertEquals("[deal-1]", messages.toString());

        TNPageActivity broken = open("broken", false);
        // The broken template shows the error view instead of any cards.
        assertEquals(View.VISIBLE, broken.errorContainer.getVisibility());
        // an async page whose template nobody has (and whose link names another bundle, so none is fetched)
        TNPageActivity absent = open("absent", "https://tn.example/other.zip", true);
        // With no installed template and a url for another bundle, the async path also ends on the
        // error view.
        assertEquals(View.VISIBLE, absent.errorContainer.getVisibility());
    }
}
