/*
 * Serializable envelope for an encrypted payload, stamped with the caller's timestamp, a fixed
 * version "1" and channel 0, the same header fields as CommonParams.
 */
package app.log;

import androidx.annotation.NonNull;

import com.branorio.bury.proguard.SerializerFieldsKeep;

@SerializerFieldsKeep
public class EncryptedEvent {

    private long timestamp;

    private String version = "1";

    private int channel;

    @NonNull
    private String encrypt;

    public EncryptedEvent(long timestamp, @NonNull String encrypt) {
        this.channel = 0;
        this.encrypt = encrypt;
        this.timestamp = timestamp;
    }
}
