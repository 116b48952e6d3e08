package com.jd.lib.ttt.frame.model;

/**
 * Where the multi-tab page's bars sit, for its web page: a status code (0 found, 1 the tab bar is
 * missing, 2 the head is missing) with its message, the top of the web content, and the frames of
 * the head's personal icon and of the tab bar (in web dp).
 */
public class MultiTabFramesEntity {
    public int code;
    public String msg;
    public int webTop;
    public FramesItem personalIcon;
    public FramesItem multiTab;

    public MultiTabFramesEntity(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** One element's frame: its left and top, its width as the page should read it, its height and width. */
    public static class FramesItem {
        public float x;
        public float y;
        public String w;
        public float height;
        public float width;

        public FramesItem(float x, float y, String w, float height, float width) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.height = height;
            this.width = width;
        }

        /** A frame with no size is not usable. */
        public boolean checkValid() {
            return height > 0 && width > 0;
        }
    }
}
