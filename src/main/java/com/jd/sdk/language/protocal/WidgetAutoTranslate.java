package com.jd.sdk.language.protocal;

/** A widget whose text page translation may replace: it gives its source text and takes the translation. */
public interface WidgetAutoTranslate {

    /** The text to translate. */
    String getPendingTransText();

    /** Shows the translated text. */
    void setTranslatedText(String text);
}
