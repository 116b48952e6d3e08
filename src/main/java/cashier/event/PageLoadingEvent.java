package cashier.event;

/** The pay page's loading view, posted to PayViewModel's page-loading LiveData; loadingType 2 dismisses it. */
public class PageLoadingEvent {
    public int loadingType;
}
