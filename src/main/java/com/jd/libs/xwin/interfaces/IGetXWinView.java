package com.jd.libs.xwin.interfaces;

/**
 * Implemented by hosts that own an {@link IXWinView}.
 */
public interface IGetXWinView {

    IXWinView getIXWinView();
}
