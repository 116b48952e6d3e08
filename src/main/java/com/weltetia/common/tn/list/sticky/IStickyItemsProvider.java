package com.weltetia.common.tn.list.sticky;

/**
 * Tells which rows of a list stick to its top while it scrolls.
 */
public interface IStickyItemsProvider {
    boolean isRowSticky(int position);
}
