package io.daltaza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store shared between processes. Each write stamps the file with a new random token; a read
 * that finds the file changed since this store last read or wrote it schedules a reload (reloadIfChanged) and
 * tells the listeners which keys changed (notifyChangedKeys).
 */
public final class MultiProcessStore extends DaltaZaStore {
    public static final Random RANDOM = new Random();

    private long token;
    private long stamp;
    private boolean writing;
    private boolean refreshPending;
    private final ArrayList<String> changed = new ArrayList<>();

    public MultiProcessStore(String path, String name) {
        super(path, name);
        final MultiProcessStore daltaZaStore = this;
        // the same steps as androidx.room.b_2 case 1
        startLoading(new Runnable() {
            @Override
            public void run() {
                synchronized (daltaZaStore) {
                    synchronized (daltaZaStore.entries) {
                        daltaZaStore.loadingStarted = true;
                        daltaZaStore.entries.notify();
                    }
                    if (!daltaZaStore.loadMainFile()) {
                        daltaZaStore.loadBackupOrClear();
                    }
                    if (daltaZaStore.writeExecutor == null) {
                        daltaZaStore.writeExecutor = new SerialExecutor(DaltaZaStore.EXECUTOR);
                    }
                    if (daltaZaStore.pageShift == 0) {
                        daltaZaStore.pageShift = 12;
                    }
                    if (daltaZaStore.needsRewrite) {
                        daltaZaStore.writeRepaired();
                    }
                    daltaZaStore.rememberFileTime();
                }
            }
        });
    }

    /** Loads the store file. */
    public boolean loadMainFile() {
        if (loadFile(mainFile())) {
            token = fileToken;
            return true;
        }
        return false;
    }

    /** Loads the backup file left by an unfinished write, else starts empty. */
    public void loadBackupOrClear() {
        if (loadFile(backupFile())) {
            token = fileToken;
            needsRewrite = true;
        } else {
            entries.clear();
        }
    }

    /** Remembers the store file's time, against which reads detect another process's write. */
    public void rememberFileTime() {
        stamp = mainFile().lastModified();
    }

    /** Reloads the store file when another process wrote it, keeping the keys that changed. */
    public void reloadIfChanged() {
        if (writing) {
            return;
        }
        long modified = mainFile().lastModified();
        if (modified == stamp) {
            return;
        }
        HashMap<String, FastValue> old = new HashMap<>(entries);
        if (loadFile(mainFile()) && fileToken != token) {
            token = fileToken;
            for (Map.Entry<String, FastValue> entry : entries.entrySet()) {
                FastValue before = old.remove(entry.getKey());
                if (before == null || !before.matches(entry.getValue())) {
                    changed.add(entry.getKey());
                }
            }
            changed.addAll(old.keySet());
        } else {
            entries.clear();
            entries.putAll(old);
        }
        stamp = modified;
    }

    /** Tells the listeners about the keys reloadIfChanged() found changed. */
    public void notifyChangedKeys() {
        for (String key : changed) {
            notifyChanged(key);
        }
        changed.clear();
    }

    /** The write that apply() schedules. */
    public void writeScheduled() {
        writeNow();
    }

    @Override
    protected boolean writeNow() {
        long next;
        synchronized (this) {
            writing = true;
            next = RANDOM.nextLong();
            token = next;
        }
        boolean written = false;
        try {
            written = writeData(next);
        } finally {
            synchronized (this) {
                writing = false;
                stamp = mainFile().lastModified();
            }
        }
        return written;
    }

    @Override
    protected void beforeRead() {
        if (refreshPending || writing || mainFile().lastModified() == stamp) {
            return;
        }
        refreshPending = true;
        final MultiProcessStore daltaZaStore = this;
        // the same steps as androidx.room.d case 2
        DaltaZaStore.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (daltaZaStore) {
                    daltaZaStore.refreshPending = false;
                    daltaZaStore.reloadIfChanged();
                    daltaZaStore.notifyChangedKeys();
                }
            }
        });
    }

    /** Names a shared store: instances holds one instance per directory plus name. */
    public static final class Builder {
        public static final ConcurrentHashMap<String, MultiProcessStore> instances = new ConcurrentHashMap<>();

        public final String path;
        public final String name;

        public Builder(String path, String name) {
            this.path = path;
            this.name = name;
        }
    }
}
