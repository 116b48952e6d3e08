package app.json;

import com.jd.stat.http.JMAHttpHelper;
import com.jd.stat.http.JMAHttpRequest;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import app.bridge.RequestResponseForwarder;

/**
 * The HTTP helper the app hands the security module: each of its requests goes to the network
 * gateway under its function id with its parameters, and the gateway's answer is forwarded back
 * to the request's listener.
 */
public final class HttpHelperImpl implements JMAHttpHelper {

    @Override
    public void request(JMAHttpRequest request) {
        HttpSetting setting = new HttpSetting();
        setting.setPost(true);
        setting.setFunctionId(request.getFunctionId());
        setting.setJsonParams(request.getParams());
        setting.setListener(new RequestResponseForwarder(request));
        HttpGroupUtils.getHttpGroupaAsynPool().add(setting);
    }

    @Override
    public boolean isEnable() {
        return true;
    }
}
