package com.jd.libs.xwin.interfaces;

/** The answer to a page's JS prompt, whichever core runs the page. */
public interface IJsPromptResult extends IJsResult {
    void confirm(String result);
}
