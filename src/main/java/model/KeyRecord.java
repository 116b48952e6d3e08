package model;

import java.util.List;

/** What the cashier knows of one login key, matched against the rules of a MatchConfig. */
public class KeyRecord {
    /** The key's fingerprints, joined by '#'; the first one names its SDK. */
    public String fip;
    /** Bit flags of the client; bit 1024 marks a kind that only matches itself. */
    public long clientType;
    public int uniqueId;
    public int deviceType;
    public int scanType;
    public int enterType;
    public String payType;
    public String code;
    public List<String> cardTypes;
}
