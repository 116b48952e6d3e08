package com.jd.libs.xwin.base.func;

/**
 * Unchecked, so callers need not declare it; the message names the function and the proxy
 * interface it needs.
 */
public class NoProxyException extends RuntimeException {
    public NoProxyException(String interfaceName, String funName) {
        super("In order to use function(" + funName + "), " +
                "you have to call WebBizUtils.addFunctionProxy(Class<? extends " + interfaceName + "> clazz) first.");
    }
}
