package payfail;

import java.util.Objects;

import errortype.ErrorViewType;

/** A failure event of the pay flow: the visibility of the error view (View.VISIBLE or View.GONE) and its type. */
public final class PayFailData {
    public final int visible;
    public final ErrorViewType type;

    public PayFailData(int visible, ErrorViewType type) {
        this.visible = visible;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PayFailData)) {
            return false;
        }
        PayFailData other = (PayFailData) o;
        return visible == other.visible && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(visible, type);
    }
}
