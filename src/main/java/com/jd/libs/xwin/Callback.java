package com.jd.libs.xwin;

/** Called once something the SDK waited for is ready. */
public interface Callback {
    void call();
}
