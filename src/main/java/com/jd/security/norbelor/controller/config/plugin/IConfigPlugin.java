package com.jd.security.norbelor.controller.config.plugin;

/**
 * Marks an object that a config item carries as a plugin; config items find a plugin by its class.
 */
public interface IConfigPlugin {
}
