// Stand-in for the Aura plugin engine's initializer (com.weltetia.aura.wrapper.AuraInitializer): the engine that
// loads plugin bundles is not rebuilt. It keeps the application, package and so architecture it was made for;
// loading a bundle answers whether that bundle was installed and is prepared (AuraConfig), nothing is loaded.
package com.weltetia.aura.wrapper;

import android.app.Application;

public class AuraInitializer {
    public final Application application;
    public final String packageName;
    /** 1: arm64 only, 2: other; 0 when not given. */
    public final int soArch;

    public AuraInitializer(Application application, String packageName) {
        this(application, packageName, 0);
    }

    public AuraInitializer(Application application, String packageName, int soArch) {
        this.application = application;
        this.packageName = packageName;
        this.soArch = soArch;
    }

    public static boolean loadBundle(String bundleName) {
        return bundleName != null && AuraConfig.isBundlePrepered(bundleName);
    }
}
