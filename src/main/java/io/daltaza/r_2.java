package io.daltaza;

import app.cashier.StringUtil2;

import java.util.Map;

/**
 * The store for one process. Loading reads the store file, else its backup, else takes over the
 * older ".kvd" file of the same name.
 */
public final class r_2 extends d {

    r_2(String path, String name) {
        super(path, name);
        final r_2 daltaZa = this;
        // the same steps as com.jd.taronative.api.DaltaZaFlushTask kind 2
        startLoading(new Runnable() {
            @Override
            public void run() {
                boolean z;
                synchronized (daltaZa) {
                    synchronized (daltaZa.f) {
                        z = true;
                        daltaZa.g = true;
                        daltaZa.f.notify();
                    }
                    if (daltaZa.W() || daltaZa.E != 0 || daltaZa.V()) {
                        z = false;
                    }
                    if (daltaZa.h == null) {
                        daltaZa.h = new q_2(d.x);
                    }
                    int i2 = daltaZa.d_3;
                    if (i2 == 0) {
                        i2 = 12;
                    }
                    daltaZa.d_3 = i2;
                    if (daltaZa.l) {
                        daltaZa.F();
                    }
                    if (z) {
                        Map readXmlMap = StringUtil2.readXmlMap(daltaZa.a, daltaZa.b);
                        if (readXmlMap != null && !readXmlMap.isEmpty()) {
                            daltaZa.x(readXmlMap);
                        }
                    }
                }
            }
        });
    }

    /** Loads the store file; E keeps its size, so a damaged file is not replaced by the old one. */
    public boolean W() {
        E = (int) mainFile().length();
        return loadFile(mainFile());
    }

    /** Loads the backup file left by an unfinished write; the store file is then written again. */
    public boolean V() {
        if (loadFile(backupFile())) {
            l = true;
            return true;
        }
        return false;
    }

    /** The write that apply() schedules. */
    public void b0() {
        writeNow();
    }

    @Override
    protected boolean writeNow() {
        return writeData(0L);
    }

    /** Makes a store of the given directory (ending with a separator) and name. */
    public static final class a_2 {
        public final String a;
        public final String b;

        public a_2(String path, String name) {
            this.a = path;
            this.b = name;
        }

        public r_2 a() {
            return new r_2(a, b);
        }
    }
}
