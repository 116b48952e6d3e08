// Stand-in for the key-value storage SDK's config callback: the host's subclass answers the SDK's
// config questions; with no SDK served here none are asked.
package com.jd.sdk.kv;

public class ConfigCallback {
}
