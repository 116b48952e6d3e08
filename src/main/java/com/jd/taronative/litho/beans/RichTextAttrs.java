package com.jd.taronative.litho.beans;

import org.json.JSONObject;

/**
 * Parts of a rich text that are filled in after it was measured.
 */
public class RichTextAttrs {

    /** An image node of a rich text: its url, where it starts in the text, its ref-id and style. */
    public static class ImageSpanInfo {
        public String url;
        public int start;
        public String refId;
        public JSONObject styleObject;
    }
}
