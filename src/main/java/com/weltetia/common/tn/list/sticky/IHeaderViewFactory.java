package com.weltetia.common.tn.list.sticky;

/**
 * Makes the view holder of a sticky header for a list.
 */
public interface IHeaderViewFactory {
}
