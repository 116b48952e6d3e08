/*
 * Pairs a host with request parameters; toString prints both on one line.
 */
package app.xview;

public final class HostParams {
    public String host;
    public String requestParams;

    @Override
    public final String toString() {
        return "host:" + this.host + "   requestParams:" + this.requestParams;
    }
}
