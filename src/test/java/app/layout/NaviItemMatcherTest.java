package app.layout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jd.lib.ttt.frame.model.NaviItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaviItemMatcherTest {

    private static NaviItem item(String url) {
        NaviItem item = new NaviItem();
        item.setUrl(url);
        return item;
    }

    @Test
    public void matchesByUrlWithoutQueryThenByActivityId() {
        NaviItemMatcher matcher = NaviItemMatcher.INSTANCE;
        NaviItem page = item("https://pro.m.example/mall/active/abc123/index.html?tab=2#top");

        // The query and fragment do not count.
        assertTrue(matcher.isTargetItem(page, "https://pro.m.example/mall/active/abc123/index.html"));
        // The activity id taken from the url is found in another target url.
        assertTrue(matcher.isTargetItem(page, "https://other.example/x?id=abc123"));
        assertFalse(matcher.isTargetItem(page, "https://other.example/x"));
        // Without a target url only the three-argument form can still match, by exact id.
        assertFalse(matcher.isTargetItem(page, null));
        assertTrue(matcher.isTargetItem(page, null, "abc123"));
        assertFalse(matcher.isTargetItem(item("https://h/p?activityId=9"), null, "99"));
    }
}
