package com.jd.silk.yoga.text;

/**
 * Marks text that gets a wavy underline. It draws nothing itself: once the text is laid out, each
 * line's part of the mark is replaced by a WaveUnderlineSpan with the same settings.
 */
public class WaveLineMarkSpan {
    private final int color;
    private final int waveColor;
    private final float waveAmplitude;
    private final float waveLength;
    private final float lineWidth;
    private final float waveOffsetY;

    public WaveLineMarkSpan(int color, int waveColor, float waveAmplitude, float waveLength,
                            float lineWidth, float waveOffsetY) {
        this.color = color;
        this.waveColor = waveColor;
        this.waveAmplitude = waveAmplitude;
        this.waveLength = waveLength;
        this.lineWidth = lineWidth;
        this.waveOffsetY = waveOffsetY;
    }

    public int getColor() {
        return color;
    }

    public int getWaveColor() {
        return waveColor;
    }

    public float getWaveAmplitude() {
        return waveAmplitude;
    }

    public float getWaveLength() {
        return waveLength;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getWaveOffsetY() {
        return waveOffsetY;
    }
}
