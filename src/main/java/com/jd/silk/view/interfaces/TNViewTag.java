package com.jd.silk.view.interfaces;

/**
 * A view that names itself for debugging and test tags (e.g. "TNImage").
 */
public interface TNViewTag {

    String getViewTag();
}
