// Stand-in for the security guard's native entry (the guard's native library is not in the build; kept with the tests,
// as it is a Robolectric shadow and Robolectric is a test library here): Robolectric binds it to Bridge.main
// (instrumented package com.jd.security.norbelor.core, this class as its shadow). What the guard's natives do (its
// store, cipher and ids) is not known here, so every call answers nothing (null), which each caller of Bridge.entry
// takes as no answer: nothing is stored or read back, nothing is enciphered.
package com.jd.security.norbelor.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Bridge.class, isInAndroidSdk = false)
public class GuardNative {

    @Implementation
    protected static Object[] main(int jId, Object[] args) {
        return null;
    }
}
