package tnhelper;

import android.content.Context;

/**
 * Shared by the home engine and its TN floors: the page's context, the list's width once known and
 * the one card session all TN floors of the page use.
 */
public class TNContainerHelper2 {
    public final Context context;
    /** The list's width in px; 0 until known. */
    public int containerWidth;
    public TNCardSession cardSession;
    public String scrollEventKey;

    public TNContainerHelper2(Context context) {
        this.context = context;
    }

    /** The known list width, else the screen's width. */
    public int estimateContainerWidth() {
        if (containerWidth > 0) {
            return containerWidth;
        }
        return context != null ? context.getResources().getDisplayMetrics().widthPixels : 0;
    }
}
