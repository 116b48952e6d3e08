/*
 * Stand-in for the web kernel's creator of native widgets embedded in a page.
 */
package com.weltetia.web.sdk.external.interfaces;

public interface IVelleVanCreator {
}
