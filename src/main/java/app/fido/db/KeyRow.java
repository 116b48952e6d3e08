package app.fido.db;

/** One row of the authentication table. */
public final class KeyRow {
    public String callerId;
    public String appId;
    public String keyHandle;
    public String keyId;
    public String timestamp;
    public String status;
    public String aaid;
    public String userName;
}
