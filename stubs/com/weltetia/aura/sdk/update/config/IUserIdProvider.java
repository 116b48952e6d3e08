// Stand-in for the plugin bundle-update SDK's user hook: the SDK asks the app for the signed-in
// user's id.
package com.weltetia.aura.sdk.update.config;

public interface IUserIdProvider {
    String getUserId();
}
