package app.fido.command;

import java.util.List;

/** The key ids registered for one app id. */
public final class KeyGroup {
    public String appId;
    public List<String> ids;
}
