package com.jd.security.norbelor.controller.config.plugin;

public interface IConfigPlugin {
}
