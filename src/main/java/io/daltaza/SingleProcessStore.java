package io.daltaza;

import com.jd.taronative.api.DaltaZaFlushTask;

/**
 * The store for one process. Loading reads the store file, else its backup, else takes over the
 * older ".kvd" file of the same name.
 */
public final class SingleProcessStore extends DaltaZaStore {

    SingleProcessStore(String path, String name) {
        super(path, name);
        startLoading(new DaltaZaFlushTask(this, 2));
    }

    /** Loads the store file; loadedSize keeps its size, so a damaged file is not replaced by the old one. */
    public boolean loadMainFile() {
        loadedSize = (int) mainFile().length();
        return loadFile(mainFile());
    }

    /** Loads the backup file left by an unfinished write; the store file is then written again. */
    public boolean loadBackupFile() {
        if (loadFile(backupFile())) {
            needsRewrite = true;
            return true;
        }
        return false;
    }

    /** The write that apply() schedules. */
    public void writeScheduled() {
        writeNow();
    }

    @Override
    protected boolean writeNow() {
        return writeData(0L);
    }

    /** Makes a store of the given directory (ending with a separator) and name. */
    public static final class Builder {
        public final String path;
        public final String name;

        public Builder(String path, String name) {
            this.path = path;
            this.name = name;
        }

        public SingleProcessStore build() {
            return new SingleProcessStore(path, name);
        }
    }
}
