package app.fido.model;

/** One 13-byte display capability read from a discover reply: two ints, then five bytes. */
public final class AuthenticatorCapability {
    public int id;
    public int flags;
    public byte type;
    public byte level;
    public byte format;
    public byte mode;
    public byte state;
}
