package com.weltetia.web.sdk.external.interfaces;

/**
 * Stand-in for the web kernel's creator of native widgets embedded in a page.
 */
public interface IVelleVanCreator {
}
