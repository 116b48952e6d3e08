package com.jd.mobile.image.config;

/** Gives the image SDK its CDN domain configuration. */
public interface ICDNDomainResolver {
    String getConfig();
}
