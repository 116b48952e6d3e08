package androidx.core.util;

/** The target of a page's back-key listener (see app.xview.layer.BackKeyHandler): the layer it closes. */
public final class c_2 {
    public final Object b;

    public c_2(Object b) {
        this.b = b;
    }
}
