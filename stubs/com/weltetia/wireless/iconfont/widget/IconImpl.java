// Stand-in for the icon-font library's icon (com.weltetia.wireless.iconfont.widget.IconImpl): a glyph named
// by key, of a font named by fontName.
package com.weltetia.wireless.iconfont.widget;

public class IconImpl {
    public final String fontName;
    public final String key;

    public IconImpl(String fontName, String key) {
        this.fontName = fontName;
        this.key = key;
    }
}
