/*
 * Checks that appendOpenAppParams merges extra keys into the URL-encoded JSON of the "params"
 * query parameter and leaves the other query parameters as they are.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.jd.framework.json.JDJSON;

import java.util.Collections;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutUtilsKtTest {

    @Test
    public void appendOpenAppParamsKeepsTheOtherQueryParameters() {
        // The "params" value is percent-encoded JSON. The lambda is a Kotlin function type seen
        // from Java and must return Unit.INSTANCE; here it does nothing else.
        Uri link = Uri.parse(LayoutUtilsKt.appendOpenAppParams(
                "openapp.example://virtual?sourceValue=home&params=%7B%22des%22%3A%22productList%22%7D",
                Collections.singletonMap("keyWord", "tea"), json -> Unit.INSTANCE));

        assertEquals("home", link.getQueryParameter("sourceValue"));
        // The decoded "params" JSON now holds "keyWord": "tea".
        assertEquals("tea", JDJSON.parseObject(link.getQueryParameter("params")).getString("keyWord"));
    }
}
