package app.fido.command;

import app.fido.info.VersionInfo;

import java.util.ArrayList;

/**
 * One authenticator as discovered: type is its authenticator index, title its aaid. Register,
 * authenticate and list look it up by that index.
 */
public final class KeyRecord {
    public short type;
    public String title;
    public String description;
    public short tcDisplay;
    public ArrayList<Short> attestationTypes;
    public int userVerification;
    public short keyProtection;
    public short matcherProtection;
    public long revision;
    public short attachmentHint;
    public ArrayList<VersionInfo> capabilities;
}
