/*
 * Holds a default state value of 0 as a shared constant.
 */
package app.webview.login;

public final class SyncConstants {

    public static final int DEFAULT_STATE = 0;
}
