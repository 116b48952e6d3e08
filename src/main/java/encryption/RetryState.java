package encryption;

import dalrarix.RequestConfig;

/**
 * Per-factory encryption state: the field encryptor for the factory's config and the count of
 * requests the server could not decrypt (after 3 such failures requests go unencrypted).
 */
public final class RetryState {
    public final FieldEncryptor fieldEncryptor;
    public int failCount;

    public RetryState(RequestConfig config) {
        this.fieldEncryptor = new FieldEncryptor(config);
    }
}
