/*
 * Provides helpers for 3-component vectors held in double arrays, plus a value computed from a
 * 16-element array. The vector methods read only indexes 0 to 2, so shorter arrays throw
 * ArrayIndexOutOfBoundsException. Scratch holds reusable arrays that clear zeroes in place.
 */
package uiutil;

import androidx.core.text.c_2;

public final class VectorMath {

    public static final class Scratch {
        public double[] v0, v1;
        public double[] v2, v3;
        public double[] v4;

        /**
         * Zeroes the array in place; a null array throws NullPointerException.
         */
        public static void clear(double[] arr) {
            int i = 0;
            while (i < arr.length) {
                arr[i] = 0.0;
                i++;
            }
        }
    }

    private static final double EPSILON = 1e-5;


    /**
     * NaN gives false. The bound is strict, so 1e-6 and -1e-6 are near zero but 1e-5 is not.
     */
    public static boolean isNearZero(double value) {
        return !Double.isNaN(value) && Math.abs(value) < EPSILON;
    }

    /**
     * Returns a new array base + scalar*vector; for example, (1,2,3) + 2*(1,0,0) gives (3,2,3).
     */
    public static double[] scaleAdd(double[] base, double[] vector, double scalar) {

        var base_result_0 = base[0] * 1.0;
        base_result_0 += vector[0] * scalar;
        var base_result_1 = base[1] * 1.0;
        base_result_1 += vector[1] * scalar;
        var base_result_2 = base[2] * 1.0;
        base_result_2 += vector[2] * scalar;
        return new double[]{base_result_0, base_result_1, base_result_2};
    }

    public static double dot(double[] a, double[] b) {
        var sum = a[0] * b[0];
        sum += a[1] * b[1];
        sum += a[2] * b[2];
        return sum;
    }

    /**
     * Euclidean length of the first three components; for example, (3,4,0) gives 5.
     */
    public static double length(double[] vector) {
        int dim = 3;
        double sum = 0.0;
        int i = 0;
        while (i < dim) {
            double component = vector[i];
            sum = sum + (component * component);
            i++;
        }
        return java.lang.Math.sqrt(sum);
    }

    /**
     * initial is a precomputed length. Only a near-zero value triggers recomputation, and any
     * other value is used as given. For example, (3,4,0) with 0 gives length 5 and the result
     * (0.6,0.8,0). A zero vector divides by zero and yields NaN components.
     */
    public static double[] normalize(double[] vector, double initial) {

        int dim = 3;
        if (isNearZero(initial)) {
            initial = length(vector);
        }
        double invLength = 1.0 / initial;
        double[] result = new double[dim];
        int i = 0;
        while (i < dim) {
            result[i] = invLength * vector[i];
            i++;
        }
        return result;
    }

    public static double determinant(double[] matrix) {
        // Elements are read in rows of four as m<row><col>.
        double m00 = matrix[0], m01 = matrix[1], m02 = matrix[2], m03 = matrix[3];
        double m10 = matrix[4], m11 = matrix[5], m12 = matrix[6], m13 = matrix[7];
        double m20 = matrix[8], m21 = matrix[9], m22 = matrix[10], m23 = matrix[11];
        double m30 = matrix[12], m31 = matrix[13], m32 = matrix[14], m33 = matrix[15];

        // Cofactor expansion accumulated term by term
        double m03m12 = m03 * m12;
        double m02m13 = m02 * m13;
        double acc = androidx.collection.h.a(m02m13, m21, m30, m03m12 * m21 * m30);
        double m03m11 = m03 * m11;
        acc = androidx.collection.h.a(m03m11, m22, m30, acc);
        double m01m13 = m01 * m13;
        acc = c_2.a(m01m13, m22, m30, acc);
        double m02m11 = m02 * m11;
        acc = c_2.a(m02m11, m23, m30, acc);
        double m01m12 = m01 * m12;
        acc = androidx.collection.h.a(m01m12, m23, m30, acc);
        acc = androidx.collection.h.a(m03m12, m20, m31, acc);
        acc = c_2.a(m02m13, m20, m31, acc);
        double m03m10 = m03 * m10;
        acc = c_2.a(m03m10, m22, m31, acc);
        double m00m13 = m13 * m00;
        acc = androidx.collection.h.a(m00m13, m22, m31, acc);
        double m02m10 = m02 * m10;
        acc = androidx.collection.h.a(m02m10, m23, m31, acc);
        double m00m12 = m12 * m00;
        acc = c_2.a(m00m12, m23, m31, acc);
        acc = c_2.a(m03m11, m20, m32, acc);
        acc = androidx.collection.h.a(m01m13, m20, m32, acc);
        acc = androidx.collection.h.a(m03m10, m21, m32, acc);
        acc = c_2.a(m00m13, m21, m32, acc);
        double m01m10 = m01 * m10;
        acc = c_2.a(m01m10, m23, m32, acc);
        double m00m11 = m00 * m11;
        acc = androidx.collection.h.a(m00m11, m23, m32, acc);
        acc = androidx.collection.h.a(m02m11, m20, m33, acc);
        acc = c_2.a(m01m12, m20, m33, acc);
        acc = c_2.a(m02m10, m21, m33, acc);
        acc = androidx.collection.h.a(m00m12, m21, m33, acc);
        acc = androidx.collection.h.a(m01m10, m22, m33, acc);
        return c_2.a(m00m11, m22, m33, acc);
    }

}
