package com.weltetia.common.dialogaware;

/**
 * Dialog settings of one page (named by its class): whether the dialog style is on, the dialog's
 * share of the screen width and height, and the page to tell about style changes.
 */
public class DialogAwareConfig {
    public final String name;
    public final boolean enable;
    public final float widthPercent;
    public final float heightPercent;
    public final DialogAwareCallback callback;

    DialogAwareConfig(Builder builder) {
        this.name = builder.name;
        this.enable = builder.enable;
        this.widthPercent = builder.widthPercent;
        this.heightPercent = builder.heightPercent;
        this.callback = builder.callback;
    }

    public static class Builder {
        String name;
        boolean enable;
        float widthPercent = 1f;
        float heightPercent = 1f;
        DialogAwareCallback callback;

        public static Builder newInstance(String name, boolean enable) {
            Builder builder = new Builder();
            builder.name = name;
            builder.enable = enable;
            return builder;
        }

        public Builder percentWH(float widthPercent, float heightPercent) {
            this.widthPercent = widthPercent;
            this.heightPercent = heightPercent;
            return this;
        }

        public Builder callback(DialogAwareCallback callback) {
            this.callback = callback;
            return this;
        }

        public DialogAwareConfig build() {
            return new DialogAwareConfig(this);
        }
    }
}
