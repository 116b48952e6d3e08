package com.jd.lib.ttt.elbetix.view;

/**
 * Told, by a tab bar in the page top, which tab position the user picked.
 */
public interface ITabSelectedScrollYListener {

    void selected(int pos);
}
