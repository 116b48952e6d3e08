package com.jd.lib.productdetail.core.iconfont;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.weltetia.wireless.iconfont.IconDrawable;
import com.weltetia.wireless.iconfont.widget.IconImpl;

/** Puts a glyph of the product page's icon font on an image view. */
public class PDIconFontUtil {

    /** The product page's own icon font. */
    static final String PD_ICON_FONT = "icon_font_pd";

    private PDIconFontUtil() {
    }

    /** Shows the glyph (a string resource) of the product page's icon font. */
    public static IconSetter setImageIcon(ImageView view, int glyphRes) {
        return setImageIcon(view, glyphRes, PD_ICON_FONT);
    }

    /** Shows the glyph (a string resource) of the named icon font. */
    public static IconSetter setImageIcon(ImageView view, int glyphRes, String fontName) {
        IconDrawable drawable = new IconDrawable(view.getContext(),
                new IconImpl(fontName, view.getContext().getString(glyphRes)), null);
        view.setImageDrawable(drawable);
        return new IconSetter(view, drawable);
    }

    /** Styles the glyph just set. */
    public static class IconSetter {
        private final ImageView view;
        private final IconDrawable drawable;

        IconSetter(ImageView view, IconDrawable drawable) {
            this.view = view;
            this.drawable = drawable;
        }

        /** The glyph's colour, a colour resource. */
        public IconSetter colorRes(int colorRes) {
            drawable.color(ContextCompat.getColor(view.getContext(), colorRes));
            view.invalidate();
            return this;
        }
    }
}
