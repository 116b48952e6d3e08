package com.jd.lib.ttt.elbetix.head.model;

/**
 * The head's mini-program share block (shown when isMpShare is on); kept as a whole.
 */
public class MPShareEntity {
    /** The mini program's id, the page path it opens and its icon. */
    public String id;
    public String path;
    public String iconUrl;
}
