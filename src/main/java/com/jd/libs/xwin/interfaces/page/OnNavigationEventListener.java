package com.jd.libs.xwin.interfaces.page;

/**
 * Told of the navigation bar's clicks; each answers whether it handled the click.
 */
public interface OnNavigationEventListener {

    boolean onBack();

    boolean onClose();

    boolean onItemClick(String tag, Object object);

    boolean onTitleClick();
}
