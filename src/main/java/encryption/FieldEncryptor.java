package encryption;

import dalrarix.RequestConfig;

/** Holds the request config whose encryptedFields and cryptoVersion drive field encryption. */
public final class FieldEncryptor {
    public final RequestConfig config;

    public FieldEncryptor(RequestConfig config) {
        this.config = config;
    }
}
