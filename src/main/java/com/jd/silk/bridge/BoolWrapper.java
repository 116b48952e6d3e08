/*
 * Mutable boolean holder whose value a callee can set for its caller; both extra flags start
 * false.
 */
package com.jd.silk.bridge;

public class BoolWrapper {
    public boolean value;
    public boolean hasImg = false;
    public boolean hasWave = false;

    public BoolWrapper(boolean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "BoolWrapper{" +
                "value=" + value +
                '}';
    }
}
