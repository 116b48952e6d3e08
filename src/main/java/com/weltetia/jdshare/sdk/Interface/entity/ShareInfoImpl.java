package com.weltetia.jdshare.sdk.Interface.entity;

/**
 * Marks an item of a share panel's channel grid (a local channel or a server-sent one).
 */
public interface ShareInfoImpl {
}
