package norbelor.init;

import com.jd.security.norbelor.NorbeLorConfig;

/** The guard's running context: the config it was started with. */
public class GuardContext {
    public NorbeLorConfig config;
}
