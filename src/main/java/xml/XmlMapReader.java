package xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Reads a map written in the preferences XML form: a map element holding string, int, long,
 * float and boolean elements (each with a name, the value in its value attribute or, for string,
 * its text) and string sets (set elements holding strings). Other elements are skipped.
 */
public final class XmlMapReader {
    private XmlMapReader() {
    }

    public static HashMap read(InputStream stream) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, null);
        HashMap<String, Object> map = new HashMap<>();
        String setName = null;
        HashSet<String> set = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG && "set".equals(parser.getName()) && setName != null) {
                map.put(setName, set);
                setName = null;
                continue;
            }
            if (event != XmlPullParser.START_TAG) continue;
            String tag = parser.getName();
            String name = parser.getAttributeValue(null, "name");
            String value = parser.getAttributeValue(null, "value");
            if ("set".equals(tag)) {
                setName = name;
                set = new HashSet<>();
            } else if ("string".equals(tag)) {
                String text = parser.nextText();
                if (setName != null) set.add(text);
                else if (name != null) map.put(name, text);
            } else if (name == null || value == null) {
                continue;
            } else if ("int".equals(tag)) {
                map.put(name, Integer.parseInt(value));
            } else if ("long".equals(tag)) {
                map.put(name, Long.parseLong(value));
            } else if ("float".equals(tag)) {
                map.put(name, Float.parseFloat(value));
            } else if ("boolean".equals(tag)) {
                map.put(name, Boolean.parseBoolean(value));
            }
        }
        return map;
    }
}
