/*
 * Stand-in for the web core's embedded-widget API: one native widget that the page embeds.
 */
package com.weltetia.web.sdk.external.interfaces;

public interface IVelleVanModule {
    void onDestroy();
}
