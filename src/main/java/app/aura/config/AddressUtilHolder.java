package app.aura.config;

import com.weltetia.sdk.platform.lib.openapi.address.IAddressUtil;

/**
 * Holds the app's address helper for the platform SDK's open-API engine; read under the class lock.
 */
public final class AddressUtilHolder implements IAddressUtil {
    public static AddressUtilHolder instance = new AddressUtilHolder();
}
