/*
 * Stand-in for the network SDK's runtime (remote) configuration dependency: the switches the network layer
 * reads from the mobile config service.
 */
package com.weltetia.jdsdk.network.dependency;

import java.util.List;

public interface IRuntimeConfig {
    /** The value under space/config/key, or {@code defaultValue} when the remote config has none. */
    String getDataFromMobileConfig(String space, String config, String key, String defaultValue);

    /** The function ids that belong to the given categories. */
    List<String> getFunctionIdViaCategory(List<String> categories);
}
