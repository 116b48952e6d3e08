package payment;

/** What the JD pay page is opened with: the pay id, channel, environment and the page's error code. */
public class PayParam {
    public String payEnumCode;
    public String pageName;
    public String payId;
    public String channelCode;
    public String env;
    public String extraParam;
}
