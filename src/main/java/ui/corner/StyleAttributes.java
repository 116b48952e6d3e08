/*
 * Holds nine float slots with fallbacks, recording in a bit mask which slots are set. setValue
 * stores a value, sets or clears its bit (NaN means unset), and recomputes hasAltValue from slots
 * 6, 7 and 8. getValue returns a set slot directly. Otherwise it tries slot 7 for positions 1 and
 * 3 or slot 6 for the rest, then slot 8, then the default. Positions 4 and 5 default to NaN rather
 * than defaultValue.
 */
package ui.corner;

import app.aura.QPngImageUtil;

import java.util.Arrays;

import app.config.DefaultCallbacks;

public final class StyleAttributes {
    /**
     * 属性的标识位标识数组
     */
    public static final int[] flagBits = {0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100};
    // The defaultValue for most values
    public final float defaultValue;
    public final float[] values = new float[9];
    // The bit mask of set values. 0 means that all values are at their default value.
    public int presentFlags = 0;
    public boolean hasAltValue;

    public StyleAttributes(float defaultValue) {
        this.defaultValue = defaultValue;
        // Every slot starts as NaN, which matches presentFlags being 0.
        Arrays.fill(values, Float.NaN);
    }

    public final float getValue(int position) {

        // 位置4、5的默认值为NaN，其余为defaultValue
        final float defaultValue = (position == 4 || position == 5) ? Float.NaN
                : StyleAttributes.this.defaultValue;

        if (presentFlags == 0) {
            return defaultValue;
        }

        // 如果当前位置标识位不为0 即已经存在值
        if ((flagBits[position] & presentFlags) != 0) {
            return values[position];
        }
        // 如果不存在值 并且没有hasAltValue 则返回默认值

        if (!hasAltValue) {
            return defaultValue;
        }

        // 位置1、3取索引7的值，其余取索引6的值
        int possibleIndex = 6;
        // For example, with only slot 6 = 10 and slot 8 = 5 set, getValue(0) returns 10.
        // getValue(1) skips the unset slot 7 and returns 5 from slot 8.
        if (position == 1 || position == 3) {
            possibleIndex = 7;
        }
        // 优先取水平和垂直
        if ((flagBits[possibleIndex] & presentFlags) != 0) {
            return values[possibleIndex];
        }

        // 再取全局值(第9位)，都没有则返回默认值
        if ((flagBits[8] & presentFlags) != 0) {
            return values[8];
        }
        return defaultValue;
    }

    /**
     * 单独设置某个index的值
     * @param position 目标index
     * @param value    目标值
     */
    public final void setValue(final int position, final float value) {
        final float currentValue = values[position];
        //相同不处理
        if (DefaultCallbacks.floatsNearlyEqual(currentValue, value)) {
            return;
        }
        values[position] = value;
        //如果值为非数字则从标识位从标识位数组的对应标识位中去掉
        if (QPngImageUtil.isNaN(value)) {
            // Storing NaN clears the slot's bit, so getValue falls back for that position from
            // then on.
            presentFlags &= ~flagBits[position];
        } else {
            presentFlags |= flagBits[position];
        }
        //索引6、7、8任一存在值时标记hasAltValue
        hasAltValue = ((presentFlags & flagBits[8]) != 0
                || (presentFlags & flagBits[7]) != 0
                || (presentFlags & flagBits[6]) != 0);
    }
}
