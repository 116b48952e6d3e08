// Stand-in for the identity-verification SDK (com.selroza.risk.identity.verify.IdentityVerifyConfig): the
// server's verify config (the verification SDK part, the all-in-one version, the prompt shown when no flow applies).
package com.selroza.risk.identity.verify;

import com.jd.aips.common.language.RiskLanguage;
import com.jd.aips.verify.config.VerificationSdk;

public class IdentityVerifyConfig {
    public VerificationSdk verificationSdk;
    public String allInOneVersion;
    public String promptMsg;
    public String promptMsgEn;

    public String getPromptMsg(RiskLanguage language) {
        return language == RiskLanguage.ENGLISH && promptMsgEn != null && !promptMsgEn.isEmpty() ? promptMsgEn : promptMsg;
    }
}
