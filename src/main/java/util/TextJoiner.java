package util;

/**
 * Joins report parts into one text.
 */
public final class TextJoiner {
    private TextJoiner() {
    }

    /** The parts joined with "|": {"a", "b"} gives "a|b". */
    public static String joinWithPipe(String[] parts) {
        return String.join("|", parts);
    }
}
