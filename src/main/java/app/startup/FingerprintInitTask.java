/*
 * Start-up task "FingerInit", with no dependencies, that starts LogoManager in the background with
 * a server location and init parameters built from the current user pin.
 */
package app.startup;

import android.content.Context;

import com.jd.sec.InitParams;
import com.jd.sec.LogoManager;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.login.LoginUserBase;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(
        name = "FingerInit"
)
public final class FingerprintInitTask implements JDInitTask {

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public void init(Context application) {
        InitParams initParams = new InitParams.InitParamsBuilder()
                .pin(LoginUserBase.getUserPin())
                .build();

        // The manager is fetched with the application context rather than the passed context
        // itself.
        LogoManager logoManager = LogoManager.getInstance(application.getApplicationContext());
        logoManager.initInBackground(LogoManager.ServerLocation.CHA, initParams);
    }
}
