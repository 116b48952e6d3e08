package com.jd.xbridge.base;

/** An object a web view exposes to its pages under a name (a JS interface of the bridge). */
public interface IProxy {
}
