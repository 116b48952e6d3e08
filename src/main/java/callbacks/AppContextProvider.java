package callbacks;

import com.weltetia.app.mall.init.message.JDMessageAuraChecker;
import com.weltetia.app.mall.init.message.MessageLibInit;

/** Once the message bundle is in (after the push service started), starts the message center's red dots. */
public final class AppContextProvider implements JDMessageAuraChecker.OnInstalled {
    @Override
    public void call() {
        MessageLibInit.staticInitMessageCenter();
    }
}
