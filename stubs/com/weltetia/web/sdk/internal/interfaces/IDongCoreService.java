/*
 * Stand-in for the web kernel's core service: the directories the kernel keeps its cache and the
 * system cookies in.
 */
package com.weltetia.web.sdk.internal.interfaces;

public interface IDongCoreService {
    String getCacheDirectory();

    String getSysCookiesDirectory();
}
