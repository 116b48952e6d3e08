package base;

/**
 * State of one page, held by its view model for the page's lifetime.
 */
public class ViewState {
}
