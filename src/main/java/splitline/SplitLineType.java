package splitline;

/** Where a pay channel item sits in its group, which decides its split lines and rounded corners. */
public enum SplitLineType {
    NORMAL,
    FLOOR_BOTTOM,
    FLOOR_TOP_AND_NORMAL,
    FLOOR_TOP_AND_BOTTOM
}
