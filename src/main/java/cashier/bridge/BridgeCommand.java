package cashier.bridge;

import android.app.Activity;

import com.jd.taronative.api.interfaces.view.TNExternalApi;

import org.json.JSONObject;

/**
 * One call a cashier floor's card makes through its bridge processor: the processor hands the
 * command its request, then runs it on the card's page.
 */
public abstract class BridgeCommand {

    /** The call's values: its JSON params and all the arguments it came with. */
    public static final class Request {
        public JSONObject params;
        public Object[] args;
    }

    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public abstract void execute(Activity activity, TNExternalApi finialView);
}
