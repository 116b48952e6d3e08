package com.weltetia.sdk.baseinfo;

/** Asked whether display-density values are read from the system as they are (true) or as the app adjusted them. */
public interface IDensityRelateCheck {
    boolean isOriginalCall();
}
