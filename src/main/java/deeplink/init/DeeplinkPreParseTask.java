/*
 * Startup task with no dependencies that runs the deep-link manager's pre-parse when the condition
 * on its first line holds, using a static flag in AppConfigHelper so the pre-parse happens only
 * once.
 */
package deeplink.init;

import android.content.Context;

import app.config.AppConfigHelper;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.sdk.deeplink.DeepLinkManager;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(name = "DeeplinkPreParse")
public final class DeeplinkPreParseTask implements JDInitTask {

    @Override
    public final List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public final void init(Context context) {
        if (androidx.core.text.b_2.a("deeplink", "ABTest", "preParse", "0", "1")) {
            if (!AppConfigHelper.initialized) {
                System.currentTimeMillis();
                // Pre-parse is called with a null argument.
                DeepLinkManager.getInstance().preParse(null);
                // Set only after preParse returns, so if preParse throws, the flag stays false and
                // a later call tries again.
                AppConfigHelper.initialized = true;
                System.currentTimeMillis();
            }
        }
    }
}
