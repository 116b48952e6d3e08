package com.weltetia.common.unification.album;

/**
 * What the album is opened with (sent to the album router as JSON): the asking source, whether the
 * system album is preferred, the camera/video mode, the editing tools shown and the extra options
 * (JSON text).
 */
public class AlbumParam {
    public String source;
    public boolean isUseSystemAlbum;
    public int loadCameraOrVideo;
    public boolean showProps;
    public boolean showMusic;
    public boolean needEditorPic;
    public String extra;
}
