package cashier.event;

/** The WeChat auto-pay loading view, posted to PayViewModel's LiveData; loadingType 4 dismisses it. */
public class WxAutoPayLoadingEvent {
    public int loadingType;
}
