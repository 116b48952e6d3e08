package com.weltetia.jdshare.sdk.Interface;

/**
 * Listener of a clipboard permission request for a share command. No request in this app
 * answers it, so it declares nothing yet.
 */
public interface ClipBoardPermissionImpl {
}
