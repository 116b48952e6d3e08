package com.weltetia.common.feedContainer;

/**
 * The feed container's tracking presenter. The container only makes sure one exists; it holds no
 * state of its own.
 */
public final class AddressController {
}
