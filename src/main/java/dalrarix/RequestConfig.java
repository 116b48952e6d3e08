/*
 * Holds mutable settings for building requests: endpoint choice, credentials, version strings,
 * names of fields to encrypt and extra form parameters.
 */
package dalrarix;

import com.weltetia.lib.lightlog.Logger;

import java.util.Collection;
import java.util.HashMap;

public final class RequestConfig {
    public Logger logger;

    public String baseUrl;
    public boolean production;
    public String appId;
    public String secret;
    public String sdkVersion;
    public String cryptoVersion;
    public Collection<String> encryptedFields;

    public HashMap<String, String> customParams;
}
