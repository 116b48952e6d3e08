package app.fido.command;

import app.fido.attr.Facet;

import java.util.ArrayList;
import java.util.List;

/** What an authenticate command is for: the app id, the challenge, the key ids and the transaction. */
public final class QueryRequest {
    public String appId;
    public String unlockKey;
    public ArrayList<String> handles;
    public List<Facet> facetList;
}
