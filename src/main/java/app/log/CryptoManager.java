/*
 * Lazily builds two crypto utility instances, a standard one and a GM one, each with
 * double-checked locking on its own lock object so concurrent callers create at most one. Both
 * need a live Context from BuryThreads.activityRef. If that reference is unset or cleared, init
 * returns without setting the field, and the next call tries again. stripPrefix turns encrypted
 * output bytes into text for sending.
 */
package app.log;

import android.content.Context;

import com.wangyin.platform.CryptoUtils;

import java.lang.ref.Reference;
import java.nio.charset.Charset;

public final class CryptoManager {
    public volatile CryptoUtils cryptoUtils;
    public volatile CryptoUtils gmCryptoUtils;
    public final Object cryptoLock = new Object();
    public final Object gmCryptoLock = new Object();

    // Encrypted output carries a "00000" success prefix; anything else is treated as failure
    public static String stripPrefix(byte[] encrypted) {
        // Example: the bytes of "00000abc" give "abc", while the bytes of "12345abc" give null.
        String text = new String(encrypted, Charset.forName("UTF-8"));
        if (text.startsWith("00000")) {
            return text.substring(5);
        }
        return null;
    }

    /**
     * Starts the background threads before building the instance. Returns quietly with cryptoUtils
     * still null when no Context is available, so callers must check the field after calling.
     */
    public final void initCrypto() {
        Context context;
        if (this.cryptoUtils == null) {
            synchronized (this.cryptoLock) {
                if (this.cryptoUtils == null) {
                    BuryThreads.startThreads();
                    Reference reference = BuryThreads.activityRef;
                    if (reference == null) {
                        context = null;
                    } else {
                        context = (Context) reference.get();
                    }
                    if (context == null) {
                        return;
                    }
                    CryptoUtils newInstance = CryptoUtils.newInstance(context);
                    // The handshake starts inside the lock, right before the field is set.
                    newInstance.startAutoHandshake();
                    this.cryptoUtils = newInstance;
                }
            }
        }
    }

    /**
     * Same flow as initCrypto but for the GM field and handshake. ReportTask calls this and then
     * reads gmCryptoUtils, treating null as no encryption and sending nothing.
     */
    public final void initGmCrypto() {
        Context context;
        if (this.gmCryptoUtils == null) {
            synchronized (this.gmCryptoLock) {
                if (this.gmCryptoUtils == null) {
                    BuryThreads.startThreads();
                    Reference reference = BuryThreads.activityRef;
                    if (reference == null) {
                        context = null;
                    } else {
                        context = (Context) reference.get();
                    }
                    if (context == null) {
                        return;
                    }
                    CryptoUtils newInstance = CryptoUtils.newInstance(context);
                    // The handshake starts inside the lock, right before the field is set.
                    newInstance.startAutoHandshake_gm();
                    this.gmCryptoUtils = newInstance;
                }
            }
        }
    }
}
