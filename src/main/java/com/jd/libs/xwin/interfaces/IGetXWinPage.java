package com.jd.libs.xwin.interfaces;

/**
 * Implemented by hosts that own an {@link IXWinPage}.
 */
public interface IGetXWinPage {

    IXWinPage getIXWinPage();
}
