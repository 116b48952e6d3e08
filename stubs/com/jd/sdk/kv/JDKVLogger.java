// Stand-in for the key-value storage SDK's log sink: the host hands one to the SDK; the SDK is not
// served in this build, so nothing calls into it.
package com.jd.sdk.kv;

public interface JDKVLogger {
}
