package com.weltetia.lib.light_http_toolkit.encrypt;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/** The request fields sent encrypted when the config names none of its own. */
public final class DefaultEncryptedFields {
    public static final Collection<String> FIELDS = Collections.unmodifiableList(
            Arrays.asList("build", "uuid", "osVersion", "networkType", "d_brand", "d_model", "body"));
}
