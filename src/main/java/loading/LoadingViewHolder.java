package loading;

/**
 * Holds the loading view a dialog shows while its data loads.
 */
public class LoadingViewHolder {
    public Object loadingView;
}
