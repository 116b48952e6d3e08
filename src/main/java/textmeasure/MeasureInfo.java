/*
 * Carries the inputs for measuring a piece of text: font, size, line height, width and height
 * bounds, overflow mode and whether several lines are allowed. toString prints them for logging.
 */
package textmeasure;

import android.graphics.Typeface;

public final class MeasureInfo {
    public Typeface typeface;  //字体
    public float maxWidth;  //最大的宽度
    public float maxHeight; //最大的高度
    public float lineHeight;
    public String text;
    public float textSize;
    public String overflow;   //超出时的模式
    public boolean multiline; //是否是多行

    @Override
    public String toString() {
        return "MeasureInfo{" +
                "typeface=" + typeface +
                ", maxWidth=" + maxWidth +
                ", maxHeight=" + maxHeight +
                ", lineHeight=" + lineHeight +
                ", text='" + text + '\'' +
                ", textSize=" + textSize +
                ", overflow='" + overflow + '\'' +
                '}';
    }
}
