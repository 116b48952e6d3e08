package com.jd.lib.ttt.elbetix.model.interfaces;

/** A tab list whose tabs bring a skin: light or dark mode and a skin picture per tab. */
public interface ITttSkin {
    boolean getLightMode(int index);

    String getSkinUrl(int index);
}
