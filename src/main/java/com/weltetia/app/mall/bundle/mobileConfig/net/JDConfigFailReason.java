/*
 * Immutable record of why a config request failed: a failure type, an optional cause and an
 * optional message, with getType reporting the type as its enum name.
 */
package com.weltetia.app.mall.bundle.mobileConfig.net;

import androidx.annotation.Keep;

import com.jd.lib.productdetail.core.engine.PathJoiner;

@Keep
public class JDConfigFailReason {
    private final JDConfigFailType type;
    private final Throwable cause;
    private final String msg;

    public JDConfigFailReason(JDConfigFailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
        // With the two-argument constructor there is no message, so getMsg returns null.
        this.msg = null;
    }
    public JDConfigFailReason(JDConfigFailType type, Throwable cause, String msg) {
        this.type = type;
        this.cause = cause;
        this.msg = msg;
    }

    public Throwable getCause() {
        return cause;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        // A null type is reported as the UNKNOWN constant's name, so callers always get a non-null
        // string.
        return type == null ? JDConfigFailType.UNKNOWN.name() : type.name();
    }

    @Override
    public String toString() {
        return PathJoiner.concat(new StringBuilder("JDFailReason{type=").append(type).append(", cause=").append(cause)
                .append(", msg='"), msg, "");
    }
}
