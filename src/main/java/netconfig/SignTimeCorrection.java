package netconfig;

import java.util.Map;

import rallavia.handle.RiskResultHandler;

/**
 * The risk network layer's settings: the provider of common headers and parameters, the handler
 * requests are submitted to, and the server-minus-local time offset used when the sign time is
 * stale.
 */
public final class SignTimeCorrection {
    public static final SignTimeCorrection instance = new SignTimeCorrection();

    public static volatile long timeOffset;

    public ParamsProvider paramsProvider;
    public RiskResultHandler resultHandler;

    public interface ParamsProvider {
        Map getHeaders();

        Map getParams();

        Map getExtraParams();
    }
}
