package com.jd.libs.xwin.interfaces;

/**
 * A service that the web container looks up by name (config, report and other adapters registered
 * with ServicesClassManager).
 */
public interface ICategory {
}
