package com.jd.aips.common.utils;

/**
 * Tint of the system bars of a verification page. The face page keeps a reference only; its bar
 * colours are set on the window directly.
 */
public class SystemBarTintManager {
}
