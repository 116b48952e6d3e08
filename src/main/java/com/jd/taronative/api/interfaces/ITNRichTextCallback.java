package com.jd.taronative.api.interfaces;

import android.text.SpannableStringBuilder;

/**
 * Follows a rich text parse: each image that lands (or fails) hands back the updated text, and the
 * parse reports once when it has walked every node.
 */
public interface ITNRichTextCallback {
    void updateSSB(SpannableStringBuilder ssb);

    void parseFinished(boolean parseImgFinished, SpannableStringBuilder ssb);
}
