// Stand-in for the OPPO privacy sandbox SDK's load config: the PA file and the service to connect to.
package com.oplus.sandbox;

import java.io.File;

public final class SandboxConfig {
    public final File paFile;
    public final String packageName;
    public final String serviceName;
    public final String interfaceName;

    private SandboxConfig(Builder builder) {
        this.paFile = builder.paFile;
        this.packageName = builder.packageName;
        this.serviceName = builder.serviceName;
        this.interfaceName = builder.interfaceName;
    }

    public static final class Builder {
        private File paFile;
        private String packageName;
        private String serviceName;
        private String interfaceName;

        public Builder paFile(File paFile) {
            this.paFile = paFile;
            return this;
        }

        public Builder paToConnect(String packageName, String serviceName, String interfaceName) {
            this.packageName = packageName;
            this.serviceName = serviceName;
            this.interfaceName = interfaceName;
            return this;
        }

        public SandboxConfig build() {
            return new SandboxConfig(this);
        }
    }
}
