package com.jd.lib.un.basewidget.widget.multi.data;

import java.util.List;

/**
 * Supplies the items of a MultiSelectView level. Called off the main thread.
 */
public interface IMultiDataProvider {
    /**
     * The items of level under the parent item text (null for the first level): an empty list when
     * the parent has no children, null when they could not be fetched.
     */
    List<String> getData(int level, String text);
}
