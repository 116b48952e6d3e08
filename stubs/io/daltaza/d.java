// Stands in for the key-value file store's base class (io.daltaza, a renamed library that is not served) whose
// static member merged lambda androidx.room.b_2 case 1 names; nothing in the app creates that case.
package io.daltaza;

public class d {
    public static final Object x = new Object();
}
