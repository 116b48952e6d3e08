/*
 * Startup task that sets up the deep-link manager once per process with the SDK's application
 * context, attaches a new callback object to it and installs a switch listener. It declares no
 * dependencies, and a static atomic flag turns every later init call into a no-op.
 */
package deeplink.init;

import android.content.Context;

import app.aura.AuraSwitchListener;
import app.config.DefaultCallbacks;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.deeplinkhelper.DeepLinkSwitch;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.deeplink.DeepLinkManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@JDInitTaskAnno(name = "DeeplinkInit")
public final class DeeplinkInitTask implements JDInitTask {
    /**
     * Flipped on the first init call; getAndSet checks and sets in one atomic step, so concurrent
     * calls run the body at most once.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public final List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public final void init(Context application) {
        if (!initialized.getAndSet(true)) {
            // The passed context is not used; the SDK's application replaces it before anything
            // else runs.
            application = JdSdk.getInstance().getApplication();
            DeepLinkManager.getInstance().init(application.getApplicationContext());

            DeepLinkManager manager = DeepLinkManager.getInstance();
            DefaultCallbacks callbacks = new DefaultCallbacks();
            synchronized (manager) {
                manager.callbacks = callbacks;
            }
            DeepLinkSwitch.getInstance().setSwitchListener(new AuraSwitchListener());
        }
    }
}
