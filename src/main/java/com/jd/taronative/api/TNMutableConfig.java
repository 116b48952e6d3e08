/*
 * Holds an immutable set of per-card settings built through its nested Builder: bridge processors
 * keyed by module name, plus two scale switches and two scale factors. Callers chain Builder
 * setters and finish with build(), which hands the builder to the private constructor to copy its
 * state; the built object offers only getters.
 */
package com.jd.taronative.api;

import com.jd.taronative.api.interfaces.IBridgeProcessor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings that a card may receive after it was created: extra bridge processors by module name and
 * the scale adaptation of sizes and fonts (applied by the engine when it lays the card out).
 */
public final class TNMutableConfig {
    private final Map<String, IBridgeProcessor> processors;
    private final boolean scaleAdapt;
    private final boolean fontScaleAdapt;
    private final float scaleFactor;
    private final float fontScaleFactor;

    private TNMutableConfig(Builder builder) {
        // Copies the builder's map before wrapping it, so later attachProcessor calls on the same
        // builder never reach an already built config, and callers of getProcessors cannot change
        // it.
        this.processors = Collections.unmodifiableMap(new HashMap<>(builder.processors));
        this.scaleAdapt = builder.scaleAdapt;
        this.fontScaleAdapt = builder.fontScaleAdapt;
        this.scaleFactor = builder.scaleFactor;
        this.fontScaleFactor = builder.fontScaleFactor;
    }

    public Map<String, IBridgeProcessor> getProcessors() {
        return processors;
    }

    public boolean isScaleAdapt() {
        return scaleAdapt;
    }

    public boolean isFontScaleAdapt() {
        return fontScaleAdapt;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public float getFontScaleFactor() {
        return fontScaleFactor;
    }

    public static final class Builder {
        private final Map<String, IBridgeProcessor> processors = new HashMap<>();
        private boolean scaleAdapt;
        private boolean fontScaleAdapt;
        /**
         * Factors start at 1f and flags at false, so a builder with no setter calls yields both
         * switches off and neutral factors; values are stored as given, with no range check.
         */
        private float scaleFactor = 1f;
        private float fontScaleFactor = 1f;

        public Builder attachProcessor(String module, IBridgeProcessor processor) {
            // A second processor under the same module name replaces the first.
            processors.put(module, processor);
            return this;
        }

        public Builder enableScaleAdapt(boolean enable) {
            this.scaleAdapt = enable;
            return this;
        }

        public Builder enableFontScaleAdapt(boolean enable) {
            this.fontScaleAdapt = enable;
            return this;
        }

        public Builder scaleFactor(float factor) {
            this.scaleFactor = factor;
            return this;
        }

        public Builder fontScaleFactor(float factor) {
            this.fontScaleFactor = factor;
            return this;
        }

        public TNMutableConfig build() {
            return new TNMutableConfig(this);
        }
    }
}
