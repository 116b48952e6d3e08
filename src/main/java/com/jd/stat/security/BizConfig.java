package com.jd.stat.security;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * One business's collection settings from the remote configuration: its version, its status and the
 * "type:field" keys it may collect.
 */
public final class BizConfig {

    private final String version;
    private final int status;
    private final Set<String> fields;

    public BizConfig(String version, int status, Set<String> fields) {
        this.version = version;
        this.status = status;
        this.fields = fields == null ? Collections.<String>emptySet() : new HashSet<>(fields);
    }

    public String getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasField(String typeKey) {
        return fields.contains(typeKey);
    }
}
