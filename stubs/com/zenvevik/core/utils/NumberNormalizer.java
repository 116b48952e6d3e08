// Stand-in for the engine's number helper (engine not rebuilt): script numbers arrive as doubles; a whole
// value is handed on as an Integer or Long, any other stays a Double.
package com.zenvevik.core.utils;

public final class NumberNormalizer {
    private NumberNormalizer() {
    }

    public static Number normalize(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return (int) value;
            }
            if (value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) {
                return (long) value;
            }
        }
        return value;
    }
}
