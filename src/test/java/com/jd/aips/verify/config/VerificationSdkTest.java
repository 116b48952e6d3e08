/*
 * Checks that VerificationSdk.Config picks text by language: English gets the English text when it
 * is set and the Chinese text when it is not.
 */
package com.jd.aips.verify.config;

import static org.junit.Assert.assertEquals;

import com.jd.aips.common.language.RiskLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerificationSdkTest {

    @Test
    public void englishTextsFallBackToChinese() {
        VerificationSdk.Config config = new VerificationSdk.Config();
        config.faq_text = "\u5e38\u89c1\u95ee\u9898";
        config.faq_text_en = "FAQ";
        config.jump_text = "\u5176\u4ed6\u65b9\u5f0f";
        assertEquals("FAQ", config.getFaqText(RiskLanguage.ENGLISH));
        assertEquals("\u5e38\u89c1\u95ee\u9898", config.getFaqText(RiskLanguage.CHINESE));
        // jump_text_en is never set, so the English lookup falls back to jump_text.
        assertEquals("\u5176\u4ed6\u65b9\u5f0f", config.getJumpText(RiskLanguage.ENGLISH));
    }
}
