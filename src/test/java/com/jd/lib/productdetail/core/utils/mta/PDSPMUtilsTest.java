/*
 * Builds click beans with PDSPMUtils.createClickBean and checks how the page name becomes the page
 * id.
 */
package com.jd.lib.productdetail.core.utils.mta;

import static org.junit.Assert.assertEquals;

import com.weltetia.jdma.minterface.ClickInterfaceParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PDSPMUtilsTest {

    /**
     * Every argument is fixed except the page name and the map, so the tests differ only in the
     * page name.
     */
    private static ClickInterfaceParam click(String pageName, HashMap<String, String> map) {
        return PDSPMUtils.createClickBean("eid", "ep", pageName, "100", "tag", "{}", "shop", null, null,
                "spm", "biz", map);
    }

    @Test
    public void productDetailClicksReportTheMainPageId() {
        ClickInterfaceParam param = click("com.jd.lib.productdetail.ProductDetailActivity", null);
        // The product detail activity's class name is reported under a fixed page id, and
        // event_func is "onClick".
        assertEquals("Productdetail_MainPage", param.page_id);
        assertEquals("onClick", param.event_func);
        // scm is expected as an empty string.
        assertEquals("", param.scm);
    }

    @Test
    public void otherPagesKeepTheirNameAsPageId() {
        ClickInterfaceParam param = click("SkuCompare", null);
        assertEquals("SkuCompare", param.page_id);
        // Any other name is kept both as page id and as page name.
        assertEquals("SkuCompare", param.page_name);
    }

    @Test
    public void noPageNameGivesNoPageId() {
        // An empty name gives an empty page id, not null.
        assertEquals("", click("", null).page_id);
    }
}
