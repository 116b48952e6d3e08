package app.aura;

import com.weltetia.aura.sdk.update.config.IPrivacyFieldProvider;

/**
 * The app's source of privacy-sensitive request fields for the plugin bundle-update SDK.
 */
public final class PrivacyFieldProvider implements IPrivacyFieldProvider {
}
