// Stands in for the Fresco Vito library-internal class that merged lambda androidx.activity.n_2
// case 2 names; nothing in the app creates that case.
package com.facebook.fresco.vito.core.impl;

public class c_2 {
    public static void a(c_2 target) {
    }
}
