// Stand-in for the FIDO UAF client SDK's request bean (the SDK is not part of this build): one UAF
// operation's server challenge and the authenticator policy it accepts.
package cn.com.union.fido.bean.uafclient;

import policy.Policy;

public class OperationRequest {
    private String challenge;
    private Policy policy;

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public Policy getPolicy() {
        return policy;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }
}
