/*
 * Base type for an outgoing request. It holds the host, path, params, an optional meta registry
 * and the listener, and build turns them into the body string. The encoding subclasses call back
 * into transport, and transport reads its own request field, so each must point at the other
 * before use.
 */
package app.netrequest;

import com.jd.security.norbelor.eva.net.Netty;

import org.json.JSONObject;

/**
 * 可构造并发送请求的 request
 *
 */
public abstract class Request2 {

    // ============================================================================================
    //   Public Variables
    // ============================================================================================

    /**
     * 传输对象
     */
    public Transport transport;

    /**
     * 请求参数
     */
    public JSONObject params;

    /**
     * 请求是否被取消了
     */
    public boolean cancelled = false;

    /**
     * 请求上报的域名
     */
    public String host;

    /**
     * 请求上报的接口路径
     */
    public String path;

    /**
     * 请求准备发的时间
     */
    public long startTime = 0;

    /**
     * 回调接口
     */
    public Netty.IListener listener = null;

    /**
     * PayloadBuilder writes this registry's entries into the envelope root and its ids into a
     * JSONObject data value; null means nothing is merged.
     */
    public Netty.ListenerRegistry meta = null;

    // ============================================================================================
    //   Public Methods
    // ============================================================================================

    /**
     * 某些场景, request 需要动态构造它的 data 字段
     */
    public abstract String build() throws Throwable;

}
