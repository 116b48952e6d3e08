package app.download.disk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bounded disk cache of files in one directory, least recently used first out. Each entry is the
 * file "<key>.0"; an edit writes "<key>.0.tmp" and only a successful completeEdit puts it in
 * place. Entries found in the directory when the cache is opened are kept, oldest first.
 */
public final class CacheFile {
    public final File directory;
    public final long maxSize;
    private long size;
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);

    private CacheFile(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /** Opens (and creates) the cache in directory; maxSize is in bytes and must be positive. */
    public static CacheFile open(File directory, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        CacheFile cache = new CacheFile(directory, maxSize);
        File[] files = directory.listFiles();
        if (files != null) {
            ArrayList<File> found = new ArrayList<>();
            for (File file : files) {
                if (file.getName().endsWith(".tmp")) {
                    file.delete();
                } else if (file.getName().endsWith(".0")) {
                    found.add(file);
                }
            }
            found.sort((a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File file : found) {
                String name = file.getName();
                Entry entry = new Entry(name.substring(0, name.length() - 2));
                entry.length = file.length();
                entry.readable = true;
                cache.lruEntries.put(entry.key, entry);
                cache.size += entry.length;
            }
        }
        cache.trimToSize();
        return cache;
    }

    /** The entry's file for reading, or null when there is none (or it is still being written). */
    public synchronized Snapshot getSnapshot(String key) throws IOException {
        Entry entry = lruEntries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }
        try {
            return new Snapshot(key, new InputStream[]{new FileInputStream(cleanFile(key))});
        } catch (FileNotFoundException e) {
            // The file was deleted behind the cache's back.
            lruEntries.remove(key);
            size -= entry.length;
            return null;
        }
    }

    /** An editor for the entry, or null while another edit of it is in progress. */
    public synchronized Editor edit(String key) throws IOException {
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(this, entry);
        entry.currentEditor = editor;
        return editor;
    }

    /**
     * Ends the edit: on success the written file replaces the entry's file, otherwise it is
     * dropped (and an entry that never had a file is forgotten).
     */
    public static void completeEdit(CacheFile cache, Editor editor, boolean success) throws IOException {
        synchronized (cache) {
            Entry entry = editor.entry;
            if (entry.currentEditor != editor) {
                throw new IllegalStateException("edit already completed");
            }
            entry.currentEditor = null;
            File dirty = cache.dirtyFile(entry.key);
            if (success && dirty.exists()) {
                File clean = cache.cleanFile(entry.key);
                long oldLength = entry.readable ? entry.length : 0;
                if (clean.exists() && !clean.delete()) {
                    throw new IOException("cannot replace " + clean);
                }
                if (!dirty.renameTo(clean)) {
                    throw new IOException("cannot rename " + dirty);
                }
                entry.length = clean.length();
                entry.readable = true;
                cache.size += entry.length - oldLength;
            } else {
                dirty.delete();
                if (!entry.readable) {
                    cache.lruEntries.remove(entry.key);
                }
            }
            cache.trimToSize();
        }
    }

    /** Deletes the entry's file; false when there is no such entry or it is being edited. */
    public synchronized boolean remove(String key) throws IOException {
        Entry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        File clean = cleanFile(key);
        if (clean.exists() && !clean.delete()) {
            throw new IOException("cannot delete " + clean);
        }
        if (entry.readable) {
            size -= entry.length;
        }
        lruEntries.remove(key);
        return true;
    }

    public synchronized long size() {
        return size;
    }

    private void trimToSize() throws IOException {
        Iterator<Map.Entry<String, Entry>> it = lruEntries.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Entry entry = it.next().getValue();
            if (!entry.readable || entry.currentEditor != null) {
                continue;
            }
            cleanFile(entry.key).delete();
            size -= entry.length;
            it.remove();
        }
    }

    private File cleanFile(String key) {
        return new File(directory, key + ".0");
    }

    private File dirtyFile(String key) {
        return new File(directory, key + ".0.tmp");
    }

    public static final class Entry {
        public final String key;
        long length;
        boolean readable;
        Editor currentEditor;

        Entry(String key) {
            this.key = key;
        }
    }

    /** The entry's file, open for reading; close it when done. */
    public static final class Snapshot implements java.io.Closeable {
        public final String key;
        public final InputStream[] inputStreams;

        Snapshot(String key, InputStream[] inputStreams) {
            this.key = key;
            this.inputStreams = inputStreams;
        }

        @Override
        public void close() {
            for (InputStream in : inputStreams) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Writes a new version of one entry; hasErrors is set when a write to it failed. */
    public static final class Editor {
        public final CacheFile cache;
        public final Entry entry;
        public boolean hasErrors;

        Editor(CacheFile cache, Entry entry) {
            this.cache = cache;
            this.entry = entry;
        }

        public OutputStream newOutputStream() throws IOException {
            return new FilterOutputStream(new FileOutputStream(cache.dirtyFile(entry.key))) {
                @Override
                public void write(int b) {
                    try {
                        out.write(b);
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                @Override
                public void write(byte[] buffer, int offset, int length) {
                    try {
                        out.write(buffer, offset, length);
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                @Override
                public void flush() {
                    try {
                        out.flush();
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                @Override
                public void close() {
                    try {
                        out.close();
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }
            };
        }

        /** Drops what was written; the entry keeps its previous file. */
        public void abort() throws IOException {
            completeEdit(cache, this, false);
        }
    }
}
