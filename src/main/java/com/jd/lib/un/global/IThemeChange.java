package com.jd.lib.un.global;

/** A widget that repaints itself in the host's custom theme. */
public interface IThemeChange {
    void customTheme();
}
