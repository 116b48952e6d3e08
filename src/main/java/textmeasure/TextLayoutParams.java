/*
 * Holds a measured text result: its lines, whether it was ellipsized, its size and a timestamp.
 */
package textmeasure;

import java.util.ArrayList;

public final class TextLayoutParams {

    public String text;
    public ArrayList lines;
    public boolean ellipsized;
    public long width;
    public long height;

    public long timestamp;
}
