// Stand-in for the NorbeLor guard SDK's runtime (com.jd.security.norbelor.NorbeLorRuntime): the guard is not part of
// this build, so it never starts and there is no runtime config; callers treat that as monitoring off.
package com.jd.security.norbelor;

public final class NorbeLorRuntime {

    public static final class Config {
        public boolean monitorEnabled;
        public int monitorSampleRate;
    }

    public static Config getConfig() {
        return null;
    }
}
