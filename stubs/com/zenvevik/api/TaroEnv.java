// Stand-in for the Taro engine's environment API (engine not rebuilt): the theme a page is shown in.
package com.zenvevik.api;

public final class TaroEnv {
    private TaroEnv() {
    }

    public enum ThemeMode {
        LIGHT(0),
        DARK(1);

        public final int value;

        ThemeMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
