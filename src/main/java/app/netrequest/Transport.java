/*
 * Base for the objects that carry a built request body over HTTP and interpret the reply. The
 * default send derives the URL from the linked request's host and path and posts the body as UTF-8
 * with default options. Subclasses decide retries, the fallback body and how replies reach the
 * request's listener. request must be set before any method here runs.
 */
package app.netrequest;

import androidx.annotation.NonNull;

import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.jd.security.norbelor.eva.net.common.NetUtil;

/**
 * 传输媒介（HTTP等）
 *
 */
public abstract class Transport {

    // ============================================================================================
    //   Public Variables
    // ============================================================================================

    public Request2 request;

    // ============================================================================================
    //   Public Methods
    // ============================================================================================

    public String send(final String body) throws Throwable {
        // A leading slash is dropped from path, so "/api/x" becomes "api/x". The host goes through
        // PathJoiner.join unless it already ends with a slash. A null host or path throws.
        String url = BabelStartupTasks.concat(
                this.request.host.endsWith("/") ? this.request.host : PathJoiner.join(new StringBuilder(), this.request.host, ""),
                this.request.path.startsWith("/") ? this.request.path.substring(1) : this.request.path);

        NetUtil.RequestOptions options = new NetUtil.RequestOptions();
        // No headers are set on this path.
        return NetUtil.post(url, body.getBytes("UTF-8"), options);
    }

    /**
     * 解析response, 判断是否需要重试
     */
    public abstract boolean shouldRetry(final String bodyResp) ;

    /**
     * 某些情况下, 需要替换重试请求体
     */
    public abstract String fallbackBody() throws Throwable;

    /**
     * 解析response
     */
    public abstract void onResponse(@NonNull final String responseStr);

}
