package policy;

import java.util.List;

/** A UAF authenticator policy: the sets of match criteria an authenticator may satisfy. */
public class Policy {
    private List<List<MatchCriteria>> accepted;

    public List<List<MatchCriteria>> getAccepted() {
        return accepted;
    }

    public void setAccepted(List<List<MatchCriteria>> accepted) {
        this.accepted = accepted;
    }
}
