package app.fido.command;

import java.util.ArrayList;

/** Result of listing keys: one group per app id. */
public final class KeyList {
    public ArrayList<KeyGroup> groups;
}
