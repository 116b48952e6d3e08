/*
 * Turns a 4x4 matrix into the View properties that can express it: pivot, translation, X and Y
 * scale and rotation about three axes. applyTransform sets the pivot from the origin text, then
 * splits the upper 3x3 into scales and an orthonormal basis and reads Euler angles from that
 * basis, using helpers that work in place on three-element arrays.
 */
package uiutil;

import android.text.TextUtils;
import android.view.View;

/**
 * Shared view transform helper.
 */
public final class TransformUtils {
    public static final ViewTransform.Companion viewTransform = ViewTransform.Companion;

    private TransformUtils() {
    }

    /**
     * Applies a CSS-style 4x4 transform (16 values, column-major as in matrix3d) to the view as
     * translation, scale and rotation, turning around transformOrigin ("x y" with keywords,
     * percentages or pixels; the centre when empty) inside a width x height box.
     */
    public static void applyTransform(View view, double[] m, String transformOrigin, int width, int height) {
        if (view == null || m == null || m.length < 16) {
            return;
        }
        applyOrigin(view, transformOrigin, width, height);
        // In column-major order m[12] and m[13] hold the x and y translation.
        view.setTranslationX((float) m[12]);
        view.setTranslationY((float) m[13]);
        double[] c0 = {m[0], m[1], m[2]};
        double[] c1 = {m[4], m[5], m[6]};
        double[] c2 = {m[8], m[9], m[10]};
        // The scale along an axis is the length of its column: a column (2, 0, 0) gives scaleX 2
        // and the unit vector (1, 0, 0).
        double scaleX = length(c0);
        normalize(c0, scaleX);
        // Removes the skew of the second axis against the first before measuring its scale.
        double skew = dot(c0, c1);
        c1[0] -= skew * c0[0];
        c1[1] -= skew * c0[1];
        c1[2] -= skew * c0[2];
        double scaleY = length(c1);
        normalize(c1, scaleY);
        // The third column is only normalised; its length is not applied, as only X and Y scale
        // are set.
        normalize(c2, length(c2));
        // The determinant of the normalised basis is about +1 for a pure rotation and about -1
        // when it is mirrored.
        double det = c0[0] * (c1[1] * c2[2] - c1[2] * c2[1])
                - c0[1] * (c1[0] * c2[2] - c1[2] * c2[0])
                + c0[2] * (c1[0] * c2[1] - c1[1] * c2[0]);
        if (det < 0) {
            // A mirrored basis is expressed as a negative scale on the first axis.
            scaleX = -scaleX;
            c0[0] = -c0[0];
            c0[1] = -c0[1];
            c0[2] = -c0[2];
        }
        double rotationX;
        // Clamping keeps asin inside its domain when rounding pushes the value just past ±1.
        double rotationY = Math.asin(Math.max(-1, Math.min(1, -c0[2])));
        double rotationZ;
        // Where cos(rotationY) is near zero, X and Z rotation cannot be told apart, so X is taken
        // as 0 and the whole turn goes to Z; a 90° turn about Z, with c0 = (0, 1, 0), gives
        // rotationZ = atan2(1, 0) = 90°.
        if (Math.abs(Math.cos(rotationY)) > 1e-6) {
            rotationX = Math.atan2(c1[2], c2[2]);
            rotationZ = Math.atan2(c0[1], c0[0]);
        } else {
            rotationX = 0;
            rotationZ = Math.atan2(-c1[0], c1[1]);
        }
        view.setScaleX((float) scaleX);
        view.setScaleY((float) scaleY);
        view.setRotationX((float) Math.toDegrees(rotationX));
        view.setRotationY((float) Math.toDegrees(rotationY));
        view.setRotation((float) Math.toDegrees(rotationZ));
    }

    private static void applyOrigin(View view, String origin, int width, int height) {
        // Without an origin, or for a missing second value, the pivot stays at the box centre.
        float pivotX = width / 2f;
        float pivotY = height / 2f;
        if (!TextUtils.isEmpty(origin)) {
            String[] parts = origin.trim().split("\\s+");
            if (parts.length > 0) {
                pivotX = originValue(parts[0], width, pivotX);
            }
            if (parts.length > 1) {
                pivotY = originValue(parts[1], height, pivotY);
            }
        }
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
    }

    private static float originValue(String value, int size, float fallback) {
        // Keywords match case-sensitively and are accepted on either axis; "50%" of 200 gives 100,
        // "12px" gives 12, and unparsable text gives the fallback.
        switch (value) {
            case "left":
            case "top":
                return 0f;
            case "right":
            case "bottom":
                return size;
            case "center":
                return size / 2f;
            default:
                try {
                    if (value.endsWith("%")) {
                        return size * Float.parseFloat(value.substring(0, value.length() - 1)) / 100f;
                    }
                    if (value.endsWith("px")) {
                        value = value.substring(0, value.length() - 2);
                    }
                    return Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    return fallback;
                }
        }
    }

    private static double length(double[] v) {
        return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static void normalize(double[] v, double length) {
        if (length != 0) {
            v[0] /= length;
            v[1] /= length;
            v[2] /= length;
        }
    }
}
