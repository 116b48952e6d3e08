package com.weltetia.sdk.baseinfo;

/** The app's name, package and version as its build gives them. */
public interface IBuildConfigGetter {
    String getAppName();

    String getPackageName();

    int getVersionCode();

    String getVersionName();
}
