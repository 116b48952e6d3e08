package com.weltetia.common.tn.list.sticky;

/**
 * Marks the list a StickyHeaderHelper attaches sticky headers for.
 */
public interface IHeaderAttachListener {
}
