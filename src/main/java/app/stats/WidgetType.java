/*
 * Enumerates widget kinds, each with a fixed string returned by getValue; every string is
 * lowercase except SWITCH's "Switch".
 */
package app.stats;

public enum WidgetType {
    TEXTVIEW("textview"),
    BUTTON("button"),
    TOAST("toast"),
    DIALOG("dialog"),
    SWITCH("Switch"),
    NOTIFY_VIEW("notify_view"),
    ERROR_PAGE_VIEW("error_page_view"),
    EDITTEXT("edittext"),
    LOADING("loading"),
    CHECKBOX("checkbox");

    private final String value;

    WidgetType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
