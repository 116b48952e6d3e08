package app.webview;

/**
 * The host class bound to the customer-service chat SDK's user service point (AppConfigHelper.createServiceEntities).
 * Only the class is handed over; the SDK is not part of this build, so nothing calls into it.
 */
public final class UserPointService {
}
