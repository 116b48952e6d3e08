/*
 * Single-field serializable wrapper that carries an already encrypted string as its encrypt
 * property.
 */
package app.log;

import androidx.annotation.NonNull;

import com.branorio.bury.proguard.SerializerFieldsKeep;

@SerializerFieldsKeep
public class EncryptedBody {

    @NonNull
    private String encrypt;

    public EncryptedBody(@NonNull String encrypt) {
        this.encrypt = encrypt;
    }
}
