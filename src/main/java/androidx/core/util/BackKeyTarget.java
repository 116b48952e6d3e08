package androidx.core.util;

/** The target of a page's back-key listener (see app.xview.layer.BackKeyHandler): the layer it closes. */
public final class BackKeyTarget {
    public final Object layer;

    public BackKeyTarget(Object layer) {
        this.layer = layer;
    }
}
