package state;

/** Load state of the pay-complete page's recommend list and the styles of its title bar. */
public final class RecommendLoadState {

    /** True while a recommend page is loading. */
    public static boolean loading;

    /** Whether the recommend list has loaded for the current page data. */
    public static boolean isLoaded;

    public enum TitleStyle {
        USER_CONTENT_NORMAL_TYPE,
        USER_CONTENT_SKIN_TYPE
    }

    public enum LoadErrorType {
        ERROR_NO_NETWORK_TYPE,
        ERROR_SERVER_ERROR_TYPE
    }
}
