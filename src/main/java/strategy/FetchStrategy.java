package strategy;

import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;

import java.util.ArrayList;

/** Request of a batch template download: the templates, the overall timeout and the fetch strategy. */
public final class FetchStrategy {

    public ArrayList<TNLoadInfo> templates;
    public long timeout;
    public boolean useCache;
    public String strategy;
    public long cdnTimeout;
    public long soaTimeout;
}
