/*
 * Response model; only the success flag and the optional LogConfig payload have getters, while
 * code and desc are just stored.
 */
package app.log;

import androidx.annotation.Nullable;

import com.branorio.bury.proguard.SerializerFieldsKeep;

@SerializerFieldsKeep
public class ApiResponse {

    private String  code;

    private String  desc;

    private boolean success;

    @Nullable
    private LogConfig data;

    public final LogConfig getData() {
        return data;
    }

    public final boolean isSuccess() {
        return success;
    }
}
