// Stands in for the key-value file store's default encoder (io.daltaza, a renamed library that is not served) that
// merged lambda androidx.room.b_2 case 1 names; nothing in the app creates that case.
package io.daltaza;

public final class d {
    public static final d x = new d();
}
