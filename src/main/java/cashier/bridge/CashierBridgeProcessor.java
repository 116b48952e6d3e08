package cashier.bridge;

import android.app.Activity;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.view.TNExternalApi;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The "payCommonEvent" processor of a cashier floor's card: a call runs the factory's command of
 * that method name with the call's params (its first argument, a JSON object or its text) and
 * arguments; the card's view api is the argument that is one. An unknown method does nothing.
 */
public final class CashierBridgeProcessor implements IBridgeProcessor {
    public final CashierTnContainerFactory factory;

    public CashierBridgeProcessor(CashierTnContainerFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object execute(WeakReference<Activity> activity, String method, Object... args) {
        BridgeCommand command = factory.handlerRegistry != null ? factory.handlerRegistry.commands.get(method) : null;
        if (command == null || activity == null) {
            return null;
        }
        BridgeCommand.Request request = new BridgeCommand.Request();
        request.args = args;
        TNExternalApi view = null;
        for (int i = 0; args != null && i < args.length; i++) {
            if (args[i] instanceof TNExternalApi) {
                view = (TNExternalApi) args[i];
            }
        }
        try {
            Object first = args != null && args.length > 0 ? args[0] : null;
            request.params = first instanceof JSONObject ? (JSONObject) first : first != null ? new JSONObject(first.toString()) : null;
        } catch (Exception e) {
            request.params = null;
        }
        command.setRequest(request);
        command.execute(activity.get(), view);
        return null;
    }
}
