package ninepatch;

/** One stretchable span of a nine-patch along one axis, from start (inclusive) to stop (exclusive) in pixels. */
public class StretchDivision {
    public int start;
    public int stop;

    public StretchDivision(int start, int stop) {
        this.start = start;
        this.stop = stop;
    }
}
