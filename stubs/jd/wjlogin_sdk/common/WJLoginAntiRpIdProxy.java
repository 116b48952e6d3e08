// Stand-in for the account sign-in SDK's anti-crawler hook: the SDK asks the app for the risk id
// it adds to a sign-in.
package jd.wjlogin_sdk.common;

public interface WJLoginAntiRpIdProxy {
    String getAntiCrawlerRpId();
}
