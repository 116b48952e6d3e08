/*
 * Turns a hex color string into its lightness-mirrored counterpart for a dark appearance:
 * colorConvertDark parses the RGB channels, converts them to hue, saturation and lightness, and
 * rebuilds the color through hsl2rgb with lightness replaced by 100 minus lightness. hsl2rgb
 * relies on hueToRgb to compute each channel from the hue. Colors of medium lightness come back
 * unchanged, and an eight-digit alpha prefix is carried over as is. Input that is empty or does
 * not match the pattern gives an empty string, as does any exception during parsing.
 */
package com.jd.skin.lib.Utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ColorUtils {
    private static String TAG = "ColorUtils.class";

    public static String colorConvertDark(String color) {
        String s = "";
        try {
            if (TextUtils.isEmpty(color)) {
                return "";
            }
            String alpha = "";
            int  lenth = color.length();
            String hexColorPattern = "";
            if (!Pattern.matches(hexColorPattern, color)) {

            } else {
                int start = 1;
                // A length of 9 means the form #AARRGGBB, so the alpha pair is kept and the
                // channels start after it; otherwise the channels start right after the '#'.
                if (lenth == 9) {
                    alpha = color.substring(1, 3);
                    start = 3;
                }
                String r1 = color.substring(start, start + 2);
                String g1 = color.substring(start + 2, start + 4);
                String b1 = color.substring(start + 4, start + 6);
                float r = Integer.parseInt(r1, 16);
                float g = Integer.parseInt(g1, 16);
                float b = Integer.parseInt(b1, 16);
                r = r / 255;
                g = g / 255;
                b = b / 255;
                float max = Math.max(Math.max(r, g), b);
                float min = Math.min(Math.min(r, g), b);
                // Lightness is the midpoint of the largest and smallest channel on a 0 to 1 scale.
                float h, s1, l = (max + min) / 2;

                if (max == min) {
                    h = s1 = 0; // achromatic
                } else {
                    float d = max - min;
                    s1 = l > 0.5 ? d / (2 - max - min) : d / (max + min);
                    // The hue sector is chosen by whichever channel is largest; adding 6 keeps a
                    // red-dominant hue from going negative, and dividing by 6 then maps it into 0
                    // to 1.
                    if (max == r)
                        h = (g - b) / d + (g < b ? 6 : 0);
                    else if (max == g)
                        h = (b - r) / d + 2;
                    else
                        h = (r - g) / d + 4;
                    h = h / 6;
                }

                h = Math.round(h * 360);
                s1 = Math.round(s1 * 100);
                l = Math.round(l * 100);
                // 亮度适中的颜色保持不变
                if (l >= 40 && l <= 60) {
                    return color;
                }
                // Example: #202020 has h = 0, s = 0 and l = 13, which becomes lightness 87 and
                // rebuilds as channels of 222 each.
                String newColor = hsl2rgb(h, s1, 100 - l);
                s = "#" + alpha + newColor;
                return s;
            }
            return "";
        }catch (Exception e){

        }
        return s;
    }

    private static String hsl2rgb(float hValue, float sValue, float lValue) {
        float h = hValue / 360;
        float s = sValue / 100;
        float l = lValue / 100;
        float r, g, b;
        if (s == 0) {
            r = g = b = l;
        } else {
            // q and p are the upper and lower bounds of the channel values, with q depending on
            // which half of the lightness range l falls in.
            float q = l < 0.5 ? l * (1 + s) : l + s - l * s;
            float p = 2 * l - q;
            // Red and blue sample the hue one third ahead of and behind green, and hueToRgb wraps
            // those offsets back into 0 to 1.
            r = hueToRgb(p, q, h + 1 / 3f);
            g = hueToRgb(p, q, h);
            b = hueToRgb(p, q, h - 1 / 3f);
        }

        int[] rgb = new int[]{
                Math.round(r * 255),
                Math.round(g * 255),
                Math.round(b * 255),
        };

        String hexStr = "";
        return String.format(hexStr, rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Gives a channel value by piecewise interpolation between p and q, rising over the first
     * sixth of the hue, holding at q up to one half, and falling back to p by two thirds.
     */
    private static float hueToRgb(float p, float q, float t) {
        if (t < 0) t += 1;
        if (t > 1) t -= 1;
        if (t < 1 / 6f) return p + (q - p) * 6 * t;
        if (t < 1 / 2f) return q;
        if (t < 2 / 3f) return p + (q - p) * (2 / 3f - t) * 6;
        return p;
    }
}
