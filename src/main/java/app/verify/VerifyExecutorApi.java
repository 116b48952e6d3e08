/*
 * Exposes ThreadManger's network executor as a static constant on a VerifyApi subclass.
 */
package app.verify;

import com.jd.aips.verify.api.VerifyApi;
import com.jd.aips.verify.thread.ThreadManger;

import java.util.concurrent.ThreadPoolExecutor;

public final class VerifyExecutorApi extends VerifyApi {

    public static final ThreadPoolExecutor NETWORK_EXECUTOR = ThreadManger.getNetworkExecutor();
}
