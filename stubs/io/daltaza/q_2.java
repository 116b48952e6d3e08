// Stands in for the key-value file store's writer (io.daltaza, a renamed library that is not served) that merged
// lambda androidx.room.b_2 case 1 creates; nothing in the app creates that case.
package io.daltaza;

public class q_2 {
    public final Object encoder;

    public q_2(Object encoder) {
        this.encoder = encoder;
    }
}
