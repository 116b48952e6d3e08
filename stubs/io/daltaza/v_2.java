// Stands in for the key-value file store (io.daltaza, a renamed library that is not served) whose members merged
// lambdas androidx.room.b_2 case 1, c_2 case 3 and d case 2 name; nothing in the app creates those cases.
package io.daltaza;

import java.util.ArrayList;
import java.util.Random;

public class v_2 extends d {
    public static final Random Q = new Random();

    public final ArrayList<Object> f = new ArrayList<>();
    public boolean g;
    public q_2 h;
    public int d_3;
    public boolean l;

    public boolean Y() {
        return false;
    }

    public void X() {
    }

    public void F() {
    }

    public void f0() {
    }

    public void g0() {
    }

    public void s() {
    }

    public void Z() {
    }
}
