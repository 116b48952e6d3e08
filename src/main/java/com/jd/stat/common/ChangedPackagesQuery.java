/*
 * Queries the given PackageManager for package changes from sequence number zero and returns its
 * ChangedPackages result unchanged.
 */
package com.jd.stat.common;

import android.content.pm.ChangedPackages;
import android.content.pm.PackageManager;

public final class ChangedPackagesQuery {
    public static ChangedPackages queryChangedPackages(PackageManager pkgManager){
        int sequenceNumber = 0;
        return pkgManager.getChangedPackages(sequenceNumber);
    }
}
