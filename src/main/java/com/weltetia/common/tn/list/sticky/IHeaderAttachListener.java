package com.weltetia.common.tn.list.sticky;

/**
 * A list that a sticky header helper attaches its header to.
 */
public interface IHeaderAttachListener {
}
