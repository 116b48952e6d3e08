package com.jd.lib.ttt.frame.interfaces;

/**
 * A fragment that keeps extra data of its page by type ("head", "h5TabSkinImg").
 */
public interface IGetSetFragmentExtData {

    String getExtData(String type);

    void setExtData(String type, String extData);
}
