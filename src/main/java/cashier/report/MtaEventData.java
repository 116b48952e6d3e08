package cashier.report;

/**
 * Page and event fields of one cashier tracking event; every field may be null.
 */
public final class MtaEventData {
    public String pageName;
    public String pageId;
    public String pageParam;
    public String jsonParam;
    public String eventId;
    public String exposureEventId;
    public String spm;
}
