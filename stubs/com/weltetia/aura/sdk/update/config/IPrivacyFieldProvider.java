// Stand-in for the plugin bundle-update SDK's privacy-field hook: the stand-in SDK sends no update
// requests, so it never asks the app for request fields.
package com.weltetia.aura.sdk.update.config;

public interface IPrivacyFieldProvider {
}
