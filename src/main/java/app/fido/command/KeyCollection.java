package app.fido.command;

import java.util.ArrayList;

/** Result of discover: one record per authenticator. */
public final class KeyCollection {
    public ArrayList<KeyRecord> authenticators;
}
