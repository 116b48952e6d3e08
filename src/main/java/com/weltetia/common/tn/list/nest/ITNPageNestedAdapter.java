package com.weltetia.common.tn.list.nest;

/**
 * Marks the adapter of a TN page list whose rows are nested template cards.
 */
public interface ITNPageNestedAdapter {
}
