package com.jd.mobile.image.config;

import image.HostConfig2;

/**
 * What the image SDK asks of the host's HTTP DNS: the addresses resolved for a host, from the
 * memory cache only or resolving when needed; null when there are none.
 */
public interface IHttpDnsDependency {
    HostConfig2 getIpModelByHost(String host, boolean fromMemoryCache);
}
