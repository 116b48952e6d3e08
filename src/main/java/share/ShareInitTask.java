/*
 * Startup task registered as "JDShareInit" with no dependencies on other tasks. Its init step only
 * calls ThemeInitializer.init.
 */
package share;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;

import ui.ThemeInitializer;

@JDInitTaskAnno(name = "JDShareInit")
public final class ShareInitTask implements JDInitTask {

    @Override
    public final List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public final void init(Context application) {
        ThemeInitializer.init();
    }
}
