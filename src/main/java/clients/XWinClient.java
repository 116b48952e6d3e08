package clients;

import com.jd.hybrid.protocol.client.IClient;

import java.util.HashMap;

/**
 * Where the container sends its error data, as the app provides it.
 */
public abstract class XWinClient implements IClient {

    public abstract void report(HashMap<String, String> data);
}
