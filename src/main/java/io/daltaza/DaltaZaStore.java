/*
 * Keeps typed key-value pairs in memory and persists them to one binary file, acting as both
 * SharedPreferences and its own Editor. startLoading runs a subclass loader on EXECUTOR, which
 * fills entries through loadFile. The put methods change entries under the store's lock and notify
 * listeners, but they write nothing to disk. Disk writes come from apply, which queues one write
 * on writeExecutor, or from commit, which writes on the caller's thread; both go through the
 * subclass's writeNow. Object values too large for the store file go to their own files through
 * externalExecutor, named by the SHA-1 of their key. Change listeners are called on the main
 * thread.
 */
package io.daltaza;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import io.daltaza.interfaces.FastEncoder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The file-backed key-value store, readable as SharedPreferences and written through itself as the
 * Editor. All values live in entries; the store file "storeName.kva" in directory dir holds them as records, and
 * values longer than EXTERNAL_SIZE go to files of their own in directory dir + storeName.
 *
 * <p>File layout (little-endian): int data length, long checksum (Utf8Buffer.hashRegion of the
 * data), long writer token, then the records. A record is: byte type (typeId, plus EXTERNAL_FLAG
 * for a value in its own file), byte key length, key (UTF-8), value. Values: boolean 1 byte; int
 * and float 4; long and double 8; String, byte[] and encoded objects an int size then the bytes
 * (an encoded object first has byte tag length and the encoder tag). An external value keeps only
 * its size inline.
 */
public abstract class DaltaZaStore implements SharedPreferences, SharedPreferences.Editor {
    /** Executor the store loads and writes on. */
    public static final Executor EXECUTOR = StoreThreadPool.get();

    /**
     * The header is a 4-byte data length, an 8-byte checksum and an 8-byte writer token, 20 bytes
     * in all; records start right after it.
     */
    static final int HEADER_SIZE = 20;
    /**
     * This bit is or-ed into a record's type byte: 6 | 0x40 = 0x46 is a String whose bytes live in
     * an external file.
     */
    static final int EXTERNAL_FLAG = 0x40;
    /**
     * An object payload longer than this many bytes moves to its own file; for an encoded object
     * the tag is counted too. A payload of exactly 8192 bytes stays inline.
     */
    static final int EXTERNAL_SIZE = 8192;
    /**
     * writeData writes the backup (.kvb) file first, then renames it over this store file.
     */
    static final String MAIN_SUFFIX = ".kva";
    static final String BACKUP_SUFFIX = ".kvb";

    /**
     * A string set is stored as an int count, then for each item an int byte length (-1 for null)
     * and its UTF-8 bytes. For example, {"ab"} takes 4 + 4 + 2 = 10 bytes.
     */
    static final FastEncoder<Set<String>> STRING_SET_ENCODER = new FastEncoder<Set<String>>() {
        @Override
        public String tag() {
            // This tag is written before the encoded bytes and matched on decode to pick this
            // encoder. A stored set whose tag does not match is dropped on load.
            return "StringSet";
        }

        @Override
        public byte[] encode(Set<String> set) {
            // Items are turned into bytes first so the exact buffer size is known before anything
            // is written.
            ArrayList<byte[]> items = new ArrayList<>(set.size());
            int size = 4;
            for (String item : set) {
                byte[] bytes = item == null ? null : item.getBytes(StandardCharsets.UTF_8);
                items.add(bytes);
                size += 4 + (bytes == null ? 0 : bytes.length);
            }
            Utf8Buffer buffer = new Utf8Buffer(size);
            buffer.writeInt(items.size());
            for (byte[] bytes : items) {
                buffer.writeInt(bytes == null ? -1 : bytes.length);
                if (bytes != null) {
                    buffer.writeBytes(bytes);
                }
            }
            return buffer.bytes;
        }

        @Override
        public Set<String> decode(byte[] bytes, int offset, int length) {
            Utf8Buffer buffer = new Utf8Buffer(bytes, offset);
            int count = buffer.readInt();
            // A LinkedHashSet keeps the items in the order they were stored.
            LinkedHashSet<String> set = new LinkedHashSet<>();
            for (int i = 0; i < count; i++) {
                set.add(buffer.readString(buffer.readInt()));
            }
            return set;
        }
    };

    /** Directory of the store file, ending with a separator. */
    public final String dir;
    /** Name of the store. */
    public final String storeName;
    /** Values by key; also the monitor the constructor waits on until loading has begun. */
    public final HashMap<String, FastValue> entries = new HashMap<>();
    /** Set once the loading task holds the store's lock. */
    public boolean loadingStarted;
    /** Serial executor of the file writes. */
    public SerialExecutor writeExecutor;
    /** Writes round the file buffer up to a multiple of 1 << pageShift bytes. */
    public int pageShift;
    /** Set when loading repaired the data, so the file must be written again. */
    public boolean needsRewrite;
    /** Size of the store file found on loading. */
    public int loadedSize;
    /** Writes and deletes of external value files. */
    public final ExternalExecutor externalExecutor = new ExternalExecutor();
    /** Writer token of the file last read by loadFile. */
    protected long fileToken;

    /**
     * Registered change listeners; the list is only changed under the store's lock.
     */
    protected final ArrayList<OnSharedPreferenceChangeListener> listeners = new ArrayList<>();
    /**
     * True while a write queued by scheduleWrite has not yet started; it is guarded by the store's
     * lock.
     */
    private boolean writePending;
    /**
     * The handler is created on the first change that has a listener to notify.
     */
    private Handler mainHandler;

    protected DaltaZaStore(String path, String name) {
        this.dir = path;
        this.storeName = name;
    }

    /**
     * Starts loader on EXECUTOR and returns once it holds the store's lock, so every later call waits
     * for the data.
     */
    protected final void startLoading(Runnable loader) {
        // The loader must set loadingStarted and notify on entries while holding this lock. Until
        // it does, this thread keeps waiting, and an interrupt does not end the wait.
        synchronized (entries) {
            EXECUTOR.execute(loader);
            while (!loadingStarted) {
                try {
                    entries.wait();
                } catch (InterruptedException ignored) {
                    // keep waiting: the store is unusable before loading begins
                }
            }
        }
    }

    /** Called before every read. */
    protected void beforeRead() {
    }

    // ---- file ----

    final File mainFile() {
        return new File(dir, storeName + MAIN_SUFFIX);
    }

    final File backupFile() {
        return new File(dir, storeName + BACKUP_SUFFIX);
    }

    /** Writes the current data now, as repaired by loading. */
    public void writeRepaired() {
        // The flag is cleared before writing, since the repaired data is about to reach disk.
        needsRewrite = false;
        writeNow();
    }

    /**
     * Encodes the data under the store's lock, then writes it to the backup file and renames that
     * over the store file; true when the store file was replaced.
     */
    protected final boolean writeData(long token) {
        byte[] data;
        synchronized (this) {
            // Encoding under the store's lock keeps edits from changing entries between encode's
            // two passes, so every record offset comes from one snapshot.
            data = encode(token);
        }
        // The disk work holds externalExecutor's monitor rather than the store's, so reads and
        // edits can go on while the file is written.
        synchronized (externalExecutor) {
            File backup = backupFile();
            // Data goes to the backup file first and is then renamed over the store file, so a
            // write that fails midway leaves only the backup incomplete. Returns false when either
            // step fails.
            return FileUtils.writeFile(backup, data, null) && backup.renameTo(mainFile());
        }
    }

    /**
     * Reads a store file into entries, replacing what it held; false when the file is missing or does
     * not pass its checksum.
     */
    protected final boolean loadFile(File file) {
        byte[] bytes = FileUtils.readFile(file);
        // A file shorter than 20 bytes cannot hold a header, so it counts as missing.
        if (bytes == null || bytes.length < HEADER_SIZE) {
            return false;
        }
        HashMap<String, FastValue> values = decode(bytes);
        if (values == null) {
            StoreLog.logError(new IllegalStateException("bad data"), storeName);
            return false;
        }
        // entries is replaced only after the whole file has decoded, so a bad file leaves the
        // current values untouched.
        entries.clear();
        entries.putAll(values);
        // The writer token sits at byte 12, after the length and the checksum.
        fileToken = new Utf8Buffer(bytes, 0).readLongAt(12);
        return true;
    }

    final byte[] encode(long token) {
        // Works in two passes over entries. The first sizes every record and keeps its key bytes
        // and payload; the second writes the records in the same iteration order, which holds
        // because entries is not changed in between.
        ArrayList<byte[]> keys = new ArrayList<>(entries.size());
        ArrayList<byte[]> payloads = new ArrayList<>(entries.size());
        int size = HEADER_SIZE;
        for (Map.Entry<String, FastValue> entry : entries.entrySet()) {
            byte[] key = entry.getKey().getBytes(StandardCharsets.UTF_8);
            FastValue value = entry.getValue();
            byte[] payload = null;
            // A type byte and a key-length byte come before each key.
            size += 2 + key.length;
            switch (value.typeId()) {
                case 1:
                    size += 1;
                    break;
                case 2:
                case 3:
                    size += 4;
                    break;
                case 4:
                case 5:
                    size += 8;
                    break;
                // Object values always carry an int size. After it come the payload and, for an
                // encoded object, a tag-length byte and the tag, unless the payload is external.
                default:
                    ObjectValue object = (ObjectValue) value;
                    size += 4;
                    if (!object.external) {
                        payload = payload(object);
                        size += payload.length;
                        if (object instanceof EncoderValue) {
                            size += 1 + tagBytes((EncoderValue) object).length;
                        }
                    }
                    break;
            }
            keys.add(key);
            payloads.add(payload);
        }
        // The buffer is rounded up to whole pages of 1 << pageShift bytes, or 4096 bytes when
        // pageShift is not set. For example, a size of 5000 becomes (5000 + 4095) / 4096 * 4096 =
        // 8192.
        int page = 1 << (pageShift <= 0 ? 12 : pageShift);
        Utf8Buffer buffer = new Utf8Buffer((size + page - 1) / page * page);
        buffer.position = HEADER_SIZE;
        int i = 0;
        for (FastValue value : entries.values()) {
            byte[] key = keys.get(i);
            byte[] payload = payloads.get(i++);
            // The record's start is kept on the value, just as decode does for loaded values.
            value.offset = buffer.position;
            boolean external = value instanceof ObjectValue && ((ObjectValue) value).external;
            buffer.writeByte((byte) (value.typeId() | (external ? EXTERNAL_FLAG : 0)));
            buffer.writeByte((byte) key.length);
            buffer.writeBytes(key);
            switch (value.typeId()) {
                case 1:
                    buffer.writeByte((byte) (((BooleanValue) value).value ? 1 : 0));
                    break;
                case 2:
                    buffer.writeInt(((IntValue) value).value);
                    break;
                case 3:
                    buffer.writeInt(Float.floatToRawIntBits(((FloatValue) value).value));
                    break;
                case 4:
                    // writeLongAt does not move position, so position is advanced by hand.
                    buffer.writeLongAt(buffer.position, ((LongValue) value).value);
                    buffer.position += 8;
                    break;
                case 5:
                    buffer.writeLongAt(buffer.position, Double.doubleToRawLongBits(((DoubleValue) value).value));
                    buffer.position += 8;
                    break;
                default:
                    ObjectValue object = (ObjectValue) value;
                    // An external encoded object keeps its tag in its own file, so only inline
                    // ones write the tag here.
                    if (object instanceof EncoderValue && !external) {
                        byte[] tag = tagBytes((EncoderValue) object);
                        buffer.writeByte((byte) tag.length);
                        buffer.writeBytes(tag);
                    }
                    // For an external value, this is the length of its file as set by put.
                    buffer.writeInt(object.size);
                    if (!external) {
                        buffer.writeBytes(payload);
                    }
                    break;
            }
        }
        // Only the bytes actually written count; the page padding after them is left out of the
        // data length and the checksum.
        int dataLength = buffer.position - HEADER_SIZE;
        buffer.writeIntAt(0, dataLength);
        buffer.writeLongAt(4, buffer.hashRegion(HEADER_SIZE, dataLength));
        buffer.writeLongAt(12, token);
        return buffer.bytes;
    }

    private HashMap<String, FastValue> decode(byte[] bytes) {
        Utf8Buffer buffer = new Utf8Buffer(bytes, 0);
        int dataLength = buffer.readInt();
        // A length that runs past the file's end, or a checksum mismatch, rejects the whole file.
        if (dataLength < 0 || dataLength > bytes.length - HEADER_SIZE
                || buffer.readLongAt(4) != buffer.hashRegion(HEADER_SIZE, dataLength)) {
            return null;
        }
        HashMap<String, FastValue> values = new HashMap<>();
        buffer.position = HEADER_SIZE;
        int end = HEADER_SIZE + dataLength;
        try {
            while (buffer.position < end) {
                int start = buffer.position;
                // The low bits give the type, 1 to 8, and EXTERNAL_FLAG marks a value stored in
                // its own file.
                int type = bytes[buffer.position++];
                boolean external = (type & EXTERNAL_FLAG) != 0;
                type &= ~EXTERNAL_FLAG;
                // The key length is read as unsigned, 0 to 255, matching the limit that put
                // enforces.
                String key = buffer.readString(bytes[buffer.position++] & 0xFF);
                FastValue value;
                switch (type) {
                    case 1:
                        value = new BooleanValue(start, bytes[buffer.position++] != 0);
                        break;
                    case 2:
                        value = new IntValue(start, buffer.readInt());
                        break;
                    case 3:
                        value = new FloatValue(start, Float.intBitsToFloat(buffer.readInt()));
                        break;
                    case 4:
                        value = new LongValue(start, buffer.readLong());
                        break;
                    case 5:
                        value = new DoubleValue(start, Double.longBitsToDouble(buffer.readLong()));
                        break;
                    case 6:
                    case 7:
                    case 8:
                        value = decodeObject(buffer, type, key, start, external);
                        break;
                    // An unknown type makes the rest of the file unreadable, since its value size
                    // is not known, so the whole file is rejected.
                    default:
                        return null;
                }
                if (value != null) {
                    values.put(key, value);
                } else {
                    // an external file that is gone or an unknown encoder: the key is dropped
                    needsRewrite = true;
                }
            }
        } catch (RuntimeException e) {
            // A truncated or malformed record throws and rejects the file, instead of loading only
            // part of it.
            return null;
        }
        return values;
    }

    private FastValue decodeObject(Utf8Buffer buffer, int type, String key, int start, boolean external) {
        FastEncoder encoder = null;
        // Inline encoded objects carry their tag before the size; external ones carry it at the
        // start of their own file.
        if (type == 8 && !external) {
            String tag = buffer.readString(buffer.bytes[buffer.position++] & 0xFF);
            if (STRING_SET_ENCODER.tag().equals(tag)) {
                encoder = STRING_SET_ENCODER;
            }
        }
        int size = buffer.readInt();
        byte[] bytes = buffer.bytes;
        int offset = buffer.position;
        if (external) {
            bytes = FileUtils.readFile(new File(dir + storeName, externalName(key)));
            offset = 0;
            // A missing file, or one whose length differs from the recorded size, drops the key.
            if (bytes == null || bytes.length != size) {
                return null;
            }
            if (type == 8) {
                Utf8Buffer file = new Utf8Buffer(bytes, 0);
                String tag = file.readString(bytes[file.position++] & 0xFF);
                if (STRING_SET_ENCODER.tag().equals(tag)) {
                    encoder = STRING_SET_ENCODER;
                }
                // This skips the tag. For example, a 9000-byte file starting with "StringSet" (1
                // length byte + 9 bytes) leaves offset 10 and size 8990.
                offset = file.position;
                size -= offset;
            }
        } else {
            // Inline payloads are skipped over so the loop lands on the next record.
            buffer.position += size;
        }
        switch (type) {
            case 6:
                return new TypedObjectValue(start, type, new String(bytes, offset, size, StandardCharsets.UTF_8), size, external);
            case 7:
                // The bytes are copied out so the value does not keep the whole file buffer alive.
                byte[] copy = new byte[size];
                System.arraycopy(bytes, offset, copy, 0, size);
                return new BytesValue(start, type, copy, size, external);
            default:
                // When no known encoder matches the tag, the key is dropped.
                if (encoder == null) {
                    return null;
                }
                // An external encoded value records the full file length, tag included, as put
                // does.
                EncoderValue value = new EncoderValue(start, type, encoder.decode(bytes, offset, size), external ? bytes.length : size, external);
                value.encoder = encoder;
                return value;
        }
    }

    private static byte[] tagBytes(EncoderValue value) {
        return value.encoder.tag().getBytes(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static byte[] payload(ObjectValue value) {
        // Encoded objects go through their encoder, Strings become UTF-8, and any other value is
        // taken as the raw byte array.
        if (value instanceof EncoderValue) {
            return ((EncoderValue) value).encoder.encode(value.value);
        }
        if (value.value instanceof String) {
            return ((String) value.value).getBytes(StandardCharsets.UTF_8);
        }
        return (byte[]) value.value;
    }

    /** The file an external value of key lives in: the hex SHA-1 of the key. */
    static String externalName(String key) {
        try {
            // The name is 40 lowercase hex characters, so any key maps to a file name of fixed
            // length.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder(digest.length * 2);
            for (byte octet : digest) {
                name.append(Character.forDigit((octet >> 4) & 0xF, 16)).append(Character.forDigit(octet & 0xF, 16));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is a standard algorithm that Java platforms provide, so this path is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }

    // ---- changes ----

    private void put(String key, FastValue value) {
        // The key length is stored in one byte, so a key of 256 or more UTF-8 bytes is refused.
        if (key.getBytes(StandardCharsets.UTF_8).length > 0xFF) {
            throw new IllegalArgumentException("key too long");
        }
        FastValue old = entries.get(key);
        // An equal value changes nothing: there is no file work and no listener call.
        if (old != null && old.matches(value)) {
            return;
        }
        if (value instanceof ObjectValue) {
            ObjectValue object = (ObjectValue) value;
            // The payload is built now to decide where it will live; encode builds it again for
            // inline values.
            byte[] payload = payload(object);
            if (object instanceof EncoderValue) {
                byte[] tag = tagBytes((EncoderValue) object);
                // An encoded object that goes external is stored as a tag-length byte, the tag and
                // then the payload, and that full length is what is compared with the limit.
                if (payload.length + tag.length + 1 > EXTERNAL_SIZE) {
                    Utf8Buffer file = new Utf8Buffer(payload.length + tag.length + 1);
                    file.writeByte((byte) tag.length);
                    file.writeBytes(tag);
                    file.writeBytes(payload);
                    payload = file.bytes;
                }
            }
            // This size is what encode writes and what decodeObject checks the external file's
            // length against.
            object.size = payload.length;
            object.external = payload.length > EXTERNAL_SIZE;
            if (object.external) {
                String name = externalName(key);
                // The file write is queued under the file's name, where a later delete of that
                // name cancels it if it has not started.
                externalExecutor.execute(name, new FileWriteTask(this, name, payload, storeName));
            }
        }
        // Only an external value replaced by an inline one needs its file deleted; a new external
        // value rewrites the file of the same name.
        if (isExternal(old) && !isExternal(value)) {
            deleteExternal(externalName(key));
        }
        entries.put(key, value);
        // Nothing is written to disk here; apply, commit or putAll take care of that.
        notifyChanged(key);
    }

    private static boolean isExternal(FastValue value) {
        return value instanceof ObjectValue && ((ObjectValue) value).external;
    }

    /**
     * Deletes an external value file through externalExecutor, so a write of that file still waiting is cancelled
     * and a later write of the same file cancels this delete if it has not started.
     */
    private void deleteExternal(final String name) {
        externalExecutor.execute(name, new ExternalExecutor.CancelableTask() {
            @Override
            public void execute(AtomicBoolean cancelled) {
                if (!cancelled.get()) {
                    // External files live in dir + storeName, a directory beside the store file.
                    StoreLog.deleteFile(new File(dir + storeName, name));
                }
            }
        });
    }

    protected final void notifyChanged(String key) {
        // With no listeners, no main-thread handler is ever created.
        if (listeners.isEmpty()) {
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        for (OnSharedPreferenceChangeListener listener : listeners) {
            // Each listener gets its own post to the main thread, made after the change is already
            // in entries.
            mainHandler.post(new ListenerNotifyTask(this, listener, key));
        }
    }

    /** Schedules one write of the file on writeExecutor; further changes before it runs join that write. */
    private void scheduleWrite() {
        // Callers hold the store's lock, so checking and setting writePending cannot race.
        if (writePending) {
            return;
        }
        writePending = true;
        writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before writing, so a change made while writeNow runs queues
                // a further write instead of being lost.
                synchronized (DaltaZaStore.this) {
                    writePending = false;
                }
                writeNow();
            }
        });
    }

    /** Puts every entry of map under its type and schedules the write. */
    @SuppressWarnings("unchecked")
    public synchronized void putAll(Map<String, ?> map) {
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Null keys and null values are skipped rather than failing the whole batch.
            if (key == null || value == null) {
                continue;
            }
            // The value's class picks the stored type; values of any class not listed here are
            // left out.
            if (value instanceof String) {
                putString(key, (String) value);
            } else if (value instanceof Boolean) {
                putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                putLong(key, (Long) value);
            } else if (value instanceof Float) {
                putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                // Double and byte[] values can only be put through this method, since the Editor
                // methods have no put for them.
                put(key, new DoubleValue(0, (Double) value));
            } else if (value instanceof byte[]) {
                put(key, new BytesValue(0, 7, value, 0, false));
            } else if (value instanceof Set) {
                putStringSet(key, (Set<String>) value);
            }
        }
        // One write is scheduled for the whole batch.
        scheduleWrite();
    }

    // ---- SharedPreferences ----

    @Override
    public synchronized Map<String, ?> getAll() {
        beforeRead();
        HashMap<String, Object> all = new HashMap<>(entries.size());
        for (Map.Entry<String, FastValue> entry : entries.entrySet()) {
            FastValue value = entry.getValue();
            Object plain;
            switch (value.typeId()) {
                case 1:
                    plain = ((BooleanValue) value).value;
                    break;
                case 2:
                    plain = ((IntValue) value).value;
                    break;
                case 3:
                    plain = ((FloatValue) value).value;
                    break;
                case 4:
                    plain = ((LongValue) value).value;
                    break;
                case 5:
                    plain = ((DoubleValue) value).value;
                    break;
                default:
                    // Object values are handed out as they are held, not copied.
                    plain = ((ObjectValue) value).value;
                    break;
            }
            all.put(entry.getKey(), plain);
        }
        return all;
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        beforeRead();
        FastValue value = entries.get(key);
        // A key holding another type gives defValue; nothing is converted, so, for example, an int
        // is not read as a long.
        return value instanceof TypedObjectValue ? (String) ((TypedObjectValue) value).value : defValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        beforeRead();
        FastValue value = entries.get(key);
        if (value instanceof EncoderValue && ((EncoderValue) value).encoder == STRING_SET_ENCODER) {
            // A copy is returned so the caller cannot change the stored set.
            return new HashSet<>((Set<String>) ((EncoderValue) value).value);
        }
        return defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        beforeRead();
        FastValue value = entries.get(key);
        return value instanceof IntValue ? ((IntValue) value).value : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        beforeRead();
        FastValue value = entries.get(key);
        return value instanceof LongValue ? ((LongValue) value).value : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        beforeRead();
        FastValue value = entries.get(key);
        return value instanceof FloatValue ? ((FloatValue) value).value : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        beforeRead();
        FastValue value = entries.get(key);
        return value instanceof BooleanValue ? ((BooleanValue) value).value : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        beforeRead();
        return entries.containsKey(key);
    }

    @Override
    public SharedPreferences.Editor edit() {
        // The store is its own editor, so each put is seen by reads at once, before any write to
        // disk.
        return this;
    }

    @Override
    public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Null listeners and listeners already registered are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    // ---- Editor ----

    @Override
    public synchronized SharedPreferences.Editor putString(String key, String value) {
        if (value == null) {
            // A null value removes the key, as SharedPreferences does.
            return remove(key);
        }
        put(key, new TypedObjectValue(0, 6, value, 0, false));
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        if (values == null) {
            return remove(key);
        }
        // The set is copied into a LinkedHashSet, so later changes to the caller's set do not
        // reach the store.
        EncoderValue value = new EncoderValue(0, 8, new LinkedHashSet<>(values), 0, false);
        value.encoder = STRING_SET_ENCODER;
        put(key, value);
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor putInt(String key, int value) {
        put(key, new IntValue(0, value));
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor putLong(String key, long value) {
        put(key, new LongValue(0, value));
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor putFloat(String key, float value) {
        put(key, new FloatValue(0, value));
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor putBoolean(String key, boolean value) {
        put(key, new BooleanValue(0, value));
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor remove(String key) {
        // Removing a key that is absent does nothing and notifies no one.
        FastValue old = entries.remove(key);
        if (old != null) {
            if (isExternal(old)) {
                deleteExternal(externalName(key));
            }
            notifyChanged(key);
        }
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor clear() {
        // The keys are copied first because remove changes entries during the loop.
        for (String key : new ArrayList<>(entries.keySet())) {
            remove(key);
        }
        return this;
    }

    @Override
    public boolean commit() {
        synchronized (this) {
            // A write already queued by apply still runs later; clearing the flag lets the next
            // change queue another write.
            writePending = false;
        }
        // The write runs on the calling thread, and its result is returned.
        return writeNow();
    }

    /** Writes the file on the calling thread; true when it was replaced. */
    protected abstract boolean writeNow();

    @Override
    public synchronized void apply() {
        // Returns at once; the write happens on writeExecutor.
        scheduleWrite();
    }
}
