// Stand-in for the plugin bundle-update SDK's toast hook: the stand-in SDK shows no messages, so
// the hook has nothing to be asked.
package com.weltetia.aura.sdk.update.config;

public interface IToastUtils {
}
