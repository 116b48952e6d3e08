/*
 * Exposes nine criteria fields through getters only; nothing in the class sets them, so list
 * fields stay null and numeric ones zero unless set from outside its code.
 */
package policy;

import java.util.List;

/** One UAF match criterion: which authenticators (by AAID or by properties) a policy accepts. */
public class MatchCriteria {
    private List<String> aaid;
    private List<String> vendorId;
    private long userVerification;
    private int keyProtection;
    private int matcherProtection;
    private int tcDisplay;
    private List<Integer> authenticationAlgorithms;
    private List<String> assertionSchemes;
    private List<Integer> attestationTypes;

    /**
     * Returns the stored list itself, not a copy, so changes to it show in this criterion; null
     * when unset.
     */
    public List<String> getAaid() {
        return aaid;
    }

    public List<String> getVendorId() {
        return vendorId;
    }

    /**
     * userVerification is held as a long, while the other numeric criteria are ints.
     */
    public long getUserVerification() {
        return userVerification;
    }

    public int getKeyProtection() {
        return keyProtection;
    }

    public int getMatcherProtection() {
        return matcherProtection;
    }

    public int getTcDisplay() {
        return tcDisplay;
    }

    public List<Integer> getAuthenticationAlgorithms() {
        return authenticationAlgorithms;
    }

    public List<String> getAssertionSchemes() {
        return assertionSchemes;
    }

    public List<Integer> getAttestationTypes() {
        return attestationTypes;
    }
}
