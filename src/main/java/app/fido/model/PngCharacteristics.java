package app.fido.model;

/** The PNG a transaction display can show: size, then five single-byte PNG header values. */
public final class PngCharacteristics {
    public int width;
    public int height;
    public byte bitDepth;
    public byte colorType;
    public byte compression;
    public byte filter;
    public byte interlace;
}
