package androidx.collection;

import java.util.HashMap;

/** Map builder R8 moved under this name: a HashMap holding the two given pairs. */
public class h {

    public static HashMap d(String key1, String value1, String key2, String value2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    /** One negative term of a determinant: acc less the product of the three factors. */
    public static double a(double x, double y, double z, double acc) {
        return acc - x * y * z;
    }

    /** The prefix followed by the class, as string concatenation writes it. */
    public static String c(Class<?> cls, String prefix) {
        return prefix + cls;
    }
}
