package com.weltetia.jdsdk.network.toolbox;

/**
 * Where a downloaded file is saved: a storage space (1 is the app's internal files), a child
 * directory, an optional second-level directory and the file name; immutable files are not
 * replaced, and mode is the file mode the file is opened with.
 */
public class FileGuider {
    private int space;
    private String childDirName;
    private String childSndDirName;
    private String fileName;
    private boolean immutable;
    private int mode;

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public String getChildDirName() {
        return childDirName;
    }

    public void setChildDirName(String childDirName) {
        this.childDirName = childDirName;
    }

    public String getChildSndDirName() {
        return childSndDirName;
    }

    public void setChildSndDirName(String childSndDirName) {
        this.childSndDirName = childSndDirName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isImmutable() {
        return immutable;
    }

    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
