package xview;

/** Where a layer sits on its page, from its render data's "loc". */
public enum LayerType {
    FULLSCREEN,
    BOTTOM_BANNER,
    HALF_SCREEN,
    FLOAT_ICON
}
