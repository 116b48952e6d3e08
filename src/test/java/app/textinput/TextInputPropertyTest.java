/*
 * Parses one text input property from a page's JSON and checks the resulting attributes.
 */
package app.textinput;

import static org.junit.Assert.assertEquals;

import android.text.InputType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text input's attributes as the page sends them. */
@RunWith(RobolectricTestRunner.class)
public class TextInputPropertyTest {

    @Test
    public void aNullTypeKeepsThePlainTextInput() throws Exception {
        // The null-valued entry must leave the input type at plain text, while the string entry
        // "hi" becomes the text.
        TextInputProperty property = new TextInputProperty(new JSONObject("{\"2\":[[4,\"hi\"],[49,null]]}"));

        property.parseProperty(null);

        TextInputAttributes attributes = (TextInputAttributes) property.getAttributes();
        assertEquals(InputType.TYPE_CLASS_TEXT, attributes.type);
        assertEquals("hi", attributes.text);
    }
}
