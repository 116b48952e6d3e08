/*
 * Holds one rule as a plain bean, with a getter and a setter per field and no checks. Lists are
 * returned as stored, so an unset list is null rather than empty, and unset numbers stay 0, the
 * wildcard value for relation rules.
 */
package rules;

import java.util.List;

/** One rule of a MatchConfig: an empty list or a 0 matches anything where the rule is a relation. */
public class MatchRule {
    /**
     * fips and sortedFips are separate lists; nothing here keeps sortedFips a sorted copy of fips.
     */
    private List<String> fips;
    private List<String> sortedFips;
    private List<String> sdks;
    /**
     * Only clientType is a long; the other numeric fields are int.
     */
    private long clientType;
    private int uniqueId;
    private int deviceType;
    private int scanType;
    private int enterType;
    private List<String> payTypes;
    private List<String> codes;
    private List<String> cardTypes;

    /**
     * The getters return the stored list itself, so any change a caller makes to it shows up in
     * the rule.
     */
    public List<String> getFips() { return fips; }
    public void setFips(List<String> fips) { this.fips = fips; }
    public List<String> getSortedFips() { return sortedFips; }
    public void setSortedFips(List<String> sortedFips) { this.sortedFips = sortedFips; }
    public List<String> getSdks() { return sdks; }
    public void setSdks(List<String> sdks) { this.sdks = sdks; }
    public long getClientType() { return clientType; }
    public void setClientType(long clientType) { this.clientType = clientType; }
    public int getUniqueId() { return uniqueId; }
    public void setUniqueId(int uniqueId) { this.uniqueId = uniqueId; }
    public int getDeviceType() { return deviceType; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    public int getScanType() { return scanType; }
    public void setScanType(int scanType) { this.scanType = scanType; }
    public int getEnterType() { return enterType; }
    public void setEnterType(int enterType) { this.enterType = enterType; }
    public List<String> getPayTypes() { return payTypes; }
    public void setPayTypes(List<String> payTypes) { this.payTypes = payTypes; }
    public List<String> getCodes() { return codes; }
    public void setCodes(List<String> codes) { this.codes = codes; }
    public List<String> getCardTypes() { return cardTypes; }
    public void setCardTypes(List<String> cardTypes) { this.cardTypes = cardTypes; }
}
