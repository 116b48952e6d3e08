/*
 * Holds the shared HttpClientFactory that ReportTask uses to get its client.
 */
package app.log;

public abstract class HttpClientHolder {
    public static final HttpClientFactory clientHolder = new HttpClientFactory();
}
