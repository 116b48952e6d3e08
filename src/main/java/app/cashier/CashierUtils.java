/*
 * Low-level cashier helpers: little-endian integer and fixed-range string packing into byte
 * arrays, parsing of color and number strings that returns -1 instead of throwing, showing or
 * hiding an image view by URL, and flattening an exception's cause chain into text.
 */
package app.cashier;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.prepay.GouWuJinResultListener;

import com.jd.mobile.image.JDImageLoader;

import logging.CashierLogUtils;

public final class CashierUtils {

    /**
     * Reads four bytes at start as a little-endian int, returning 0 unless end is within src and
     * at least four bytes follow start. Masking stops each byte's sign from spreading: bytes 0x01
     * 0x02 0x00 0x00 give 1 + 512 = 513.
     */
    public static int readIntLE(int start, int end, byte[] src) {
        if (src.length >= end && start + 3 < end) {
            int out = 0 + (((int) src[start]) & 255) + (((int) (src[start + 1] << 8)) & 65280) + (((int) (src[start + 2] << 16)) & 16711680) + (((int) (src[start + 3] << 24)) & -16777216);
            return out;
        }
        return 0;
    }

    /**
     * Writes the low byte first, with no bounds check, so dst must hold index through index + 3;
     * for 513 it writes 0x01, 0x02, 0x00, 0x00.
     */
    public static void writeIntLE(int index, int value, byte[] dst) {
        dst[index] = (byte) (value & 255);
        dst[index + 1] = (byte) ((65280 & value) >> 8);
        dst[index + 2] = (byte) ((16711680 & value) >> 16);
        dst[index + 3] = (byte) ((-16777216 & value) >> 24);
    }

    /**
     * Unsigned 16-bit little-endian read in 0..65535, so 0xFF 0xFF gives 65535; returns 0 unless
     * end is within src and at least two bytes follow start.
     */
    public static int readShortLE(int start, int end, byte[] src) {
        if (src.length >= end && start + 1 < end) {
            int out = 0 + (((int) src[start]) & 255) + (((int) (src[start + 1] << 8)) & 65280);
            return out;
        }
        return 0;
    }

    public static void writeShortLE(int index, int value, byte[] dst) {
        dst[index] = (byte) (value & 255);
        dst[index + 1] = (byte) ((65280 & value) >> 8);
    }

    /**
     * Copies src[start, end) into a new array and decodes it with the platform default charset;
     * returns null when end passes the array length, and a start above end throws.
     */
    public static String readString(int start, int end, byte[] src) {
        if (src.length >= end) {
            byte[] bytesOut = new byte[(end - start)];
            for (int i = 0; i < bytesOut.length; i++) {
                bytesOut[i] = 0;
            }
            int index = 0;
            for (byte s : src) {
                if (index >= start && index < end) {
                    bytesOut[index - start] = src[index];
                } else if (index >= end) {
                    break;
                }
                index++;
            }
            return new String(bytesOut);
        }
        return null;
    }

    /**
     * Copies the string's default-charset bytes into source from srcBeginPosition and stops once
     * position srcEndPosition - 1 is written, so "abc" with range 0 to 2 writes only 'a' and 'b'.
     * Bytes past a shorter string keep their old values, and a blank string writes nothing.
     */
    public static void writeString(byte[] source, int srcBeginPosition, int srcEndPosition, String stringContent) {
        byte[] destination = null;
        if (StringUtil2.isNotBlank(stringContent)) {
            destination = stringContent.getBytes();
        }
        if (destination != null) {
            int j = 0;
            int length = destination.length;
            int srcBeginPosition2 = srcBeginPosition;
            for (int i = 0; i < length; i++) {
                source[srcBeginPosition2] = destination[j];
                srcBeginPosition2 = srcBeginPosition2 + 1;
                if (srcBeginPosition2 >= srcEndPosition) {
                    return;
                }
                j++;
            }
        }
    }

    /**
     * Returns -1 for an empty or unparsable color; -1 is also the int value of opaque white, so a
     * caller testing for -1 cannot tell white from failure.
     */
    public static int parseColorSafe(String color) {
        try {
            if (!TextUtils.isEmpty(color)) {
                return Color.parseColor(color);
            }
            return -1;
        } catch (Exception e) {
            CashierLogUtils.e("SeltaNixParseStrUtil", "parse string to color in exception\n" + e.getMessage());
            return -1;
        }
    }

    public static long parseLongSafe(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            CashierLogUtils.e("SeltaNixParseStrUtil", "parse string to long in exception\n" + e.getMessage());
            return -1;
        }
    }

    /**
     * With no URL, the view is either hidden through ViewVisibilityUtil or, if currently visible,
     * set INVISIBLE so that it keeps its layout space.
     */
    public static void showImage(String url, ImageView imageView, boolean isHideIfUrlInvalid) {
        if (!TextUtils.isEmpty(url)) {
            ViewVisibilityUtil.showView(imageView);
            JDImageLoader.display(url, imageView, null, new GouWuJinResultListener(null, url));
        } else if (isHideIfUrlInvalid) {
            ViewVisibilityUtil.hideView(imageView);
        } else if (imageView != null && ViewVisibilityUtil.isVisible(imageView)) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each throwable in the cause chain adds a "---" line with its toString and then its frames,
     * one per line; an exception while building the text yields an empty string.
     */
    public static String getStackTraceText(Exception exception) {
        Throwable current = exception;
        try {
            StringBuilder text = new StringBuilder();
            StringBuilder sb = new StringBuilder();
            while (current != null) {
                sb.setLength(0);
                current.getCause();
                StackTraceElement[] stackTrace = current.getStackTrace();
                text.append("---").append(current.toString()).append("\n");
                for (StackTraceElement element : stackTrace) {
                    sb.append(element.toString()).append("\n");
                }
                text.append(sb).append("\n");
                current = current.getCause();
            }
            return text.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }
}
