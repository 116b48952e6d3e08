/*
 * Serializable request body that holds only the encrypt string; it has the same shape as
 * EncryptedBody.
 */
package app.log;

import androidx.annotation.NonNull;

import com.branorio.bury.proguard.SerializerFieldsKeep;

@SerializerFieldsKeep
public class EncryptedRequest {

    @NonNull
    private String encrypt;

    public EncryptedRequest(@NonNull String encrypt) {
        this.encrypt = encrypt;
    }
}
