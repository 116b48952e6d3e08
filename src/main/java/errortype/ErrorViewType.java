package errortype;

/** Which error view the cashier page shows: TYPE1 when the request failed without an error code, TYPE2 when the server gave one. */
public enum ErrorViewType {
    ERROR_VIEW_TYPE1,
    ERROR_VIEW_TYPE2
}
