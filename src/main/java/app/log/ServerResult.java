/*
 * JSON reply model parsed by RiskCallback, holding a result code and a message.
 */
package app.log;

import com.branorio.bury.proguard.SerializerFieldsKeep;

@SerializerFieldsKeep
public class ServerResult {
    private int resultCode;
    private String resultMsg;
}
