package com.weltetia.construct;

/** A list row that may be drawn by an extension view of its construct space instead of the list's own holders. */
public class ExtensionModel {
    /** The extension view's key; empty for a row the list draws itself. */
    public String extensionKey;
    /** "1" when the extension view takes the whole width of a grid. */
    public String fullWidth;
}
