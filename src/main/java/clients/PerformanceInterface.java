package clients;

import android.app.Activity;

import com.jd.hybrid.protocol.client.IClient;

/**
 * Lets the app take a page's back press first; true when it consumed it.
 */
public abstract class PerformanceInterface implements IClient {

    public abstract boolean handleInterveneReturn(Activity activity);
}
