package com.jd.cashier.app.jdlibcutter.protocol.talritia;

/**
 * The host's large-font (elder) mode.
 */
public interface ITalriTia {

    boolean isTalriTiaOrBigFontMode();

    /** The text size, in sp, to use for a size given in sp while the mode is on. */
    float getScaleTextSize(float textSize);
}
