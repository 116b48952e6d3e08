/*
 * Checks where JDMobilePrivacyConfig.getPrivacyAgreementPlan takes its plan from and what it
 * reports through the host's reportMta. Before init it answers NONE_VALUE. After init the host's
 * plan wins, then the caller's default, then the global default given to init. Each lookup reports
 * agreement=plan@source.
 */
package com.weltetia.sdk.lib.privacyconfig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JDMobilePrivacyConfigTest {

    @Test
    public void planComesFromHostThenCallerDefaultThenGlobalDefault() {
        List<String> reported = new ArrayList<>();
        String[] hostPlan = {"B"};
        JDMobilePrivacyConfig config = JDMobilePrivacyConfig.getInstance();
        // Before any init, the caller's default "C" is ignored and NONE_VALUE comes back.
        assertEquals(JDMobilePrivacyConfig.NONE_VALUE, config.getPrivacyAgreementPlan("privacy", "agree", "a1", "C"));

        config.init(new IConfig() {
            public String getPlan() { return hostPlan[0]; }
            public void reportMta(String mainId, String subId, String agreement, String plan, String from) {
                reported.add(agreement + "=" + plan + "@" + from);
            }
        }, "1", false);
        // The second init has no effect: the host and the global default "1" from the first init
        // still answer below.
        config.init(null, "other", true);

        assertEquals("B", config.getPrivacyAgreementPlan("privacy", "agree", "a1", "C"));
        // An empty host plan counts as none, so the caller's default "C" is used next.
        hostPlan[0] = "";
        assertEquals("C", config.getPrivacyAgreementPlan("privacy", "agree", "a2", "C"));
        assertEquals("1", config.getPrivacyAgreementPlan("privacy", "agree", "a3", null));
        // The reported source is 1 for the host plan, 3 for the caller's default and 4 for the
        // global default.
        assertEquals(List.of("a1=B@1", "a2=C@3", "a3=1@4"), reported);
    }
}
