package com.jd.aips.verify.config;

import android.text.TextUtils;

import com.jd.aips.common.language.RiskLanguage;

/**
 * The verification SDK part of the server's verify configuration: which steps to show and the
 * colours and texts of the pages.
 */
public class VerificationSdk {

    public Config config;

    public static class Config {

        /** 1: face, 3: identity card then face. */
        public int authentication_mode;
        /** 2: identity card by NFC. */
        public int sdk_verification_strategy;
        public boolean sdk_idcard_nfc_flag;

        public boolean camera_permission_guide_flag;
        public boolean face_car_hold_flag;
        public boolean privacy_authorization_flag;
        public boolean privacy_agreemen_show_flag;
        public boolean privacy_agreemen_check_skip_flag;

        public boolean detect_area_flag;
        public boolean facedazzle_flag;
        public boolean faqFlag;
        public boolean jump_other_verification_flag;
        public boolean face_new_ui_v2;
        public boolean face_strategy_light_plus;
        /** Image checks sent with the face verify request. */
        public boolean apImageCrcFlag;
        public boolean resolutionImageFlag;
        /** 2: the last face image goes along as a third image. */
        public int sdk_face_identify_strategy;
        /** Whether the captured face images after the first are reported once a verification step ends. */
        public boolean sdk_verification_ap_report_enable;

        public String faqUrl;

        /** Colours, "#RRGGBB". */
        public String button_colour;
        public String jump_colour;
        public String face_title_color;
        public String face_bg_color;
        public String face_shadow_color;

        /** Page texts, Chinese and English. */
        public String detect_text;
        public String detect_text_en;
        public String detect_descrip;
        public String detect_descrip_en;
        public String faq_text;
        public String faq_text_en;
        public String jump_text;
        public String jump_text_en;
        public String privacy_agreement_name;
        public String privacy_agreement_name_en;
        public String privacy_agreement_text;
        public String privacy_agreement_text_en;
        public String privacy_agreement_url;
        public String privacy_agreement_url_en;
        public String privacy_agreement_statement;
        public String privacy_agreement_statement_en;
        public String scene_name;
        public String scene_name_en;
        public String privacy_agreemen_background_colour;

        public String getDetectText(RiskLanguage language) {
            return pick(language, detect_text, detect_text_en);
        }

        public String getDetectDescrip(RiskLanguage language) {
            return pick(language, detect_descrip, detect_descrip_en);
        }

        public String getFaqText(RiskLanguage language) {
            return pick(language, faq_text, faq_text_en);
        }

        public String getJumpText(RiskLanguage language) {
            return pick(language, jump_text, jump_text_en);
        }

        public String getPrivacyAgreementName(RiskLanguage language) {
            return pick(language, privacy_agreement_name, privacy_agreement_name_en);
        }

        public String getPrivacyAgreementText(RiskLanguage language) {
            return pick(language, privacy_agreement_text, privacy_agreement_text_en);
        }

        public String getPrivacyAgreementUrl(RiskLanguage language) {
            return pick(language, privacy_agreement_url, privacy_agreement_url_en);
        }

        public String getPrivacyAgreementStatement(RiskLanguage language) {
            return pick(language, privacy_agreement_statement, privacy_agreement_statement_en);
        }

        public String getSceneName(RiskLanguage language) {
            return pick(language, scene_name, scene_name_en);
        }

        /** The English text in English when there is one, else the Chinese text. */
        private static String pick(RiskLanguage language, String chinese, String english) {
            if (language == RiskLanguage.ENGLISH && !TextUtils.isEmpty(english)) {
                return english;
            }
            return chinese;
        }
    }
}
