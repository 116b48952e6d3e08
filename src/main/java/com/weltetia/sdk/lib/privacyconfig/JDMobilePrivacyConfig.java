/*
 * Resolves a privacy agreement plan for a main, sub and agreement ID through one shared singleton.
 * Sources are tried in a fixed order: the host IConfig's plan, then the JDMobileConfig lookup,
 * then the caller's default, then the global default given to init. Each successful lookup reports
 * the chosen plan and a source number from 1 to 5 through IConfig.reportMta, and report exceptions
 * are caught and logged. init must be called first; before that, lookups log an error and return
 * the empty plan without reporting.
 */
package com.weltetia.sdk.lib.privacyconfig;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.lib.lightlog.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class JDMobilePrivacyConfig {

    /**
     * Empty plan value
     */
    public static final String NONE_VALUE = "";
    static final Logger LOGGER = new Logger(true).setFixedTag("PrivacyConfigLog");

    /**
     * IConfig instance
     *
     * @see IConfig
     */
    private volatile IConfig config;

    /**
     * Global default plan
     *
     * @see #init(IConfig, String, boolean)
     */
    private String globalDefaultPlan;

    /**
     * Set only through getAndSet in init, so only the first init call stores the config and global
     * default.
     */
    AtomicBoolean initialized = new AtomicBoolean();

    private JDMobilePrivacyConfig() {
    }

    public static JDMobilePrivacyConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getPrivacyAgreementPlan(@NonNull String mainID, @NonNull String subID, @NonNull String agreementID, @Nullable String defaultPlan) {
        // Reads the volatile field once so the null check and the later getPlan call use the same
        // reference.
        IConfig config = this.config;
        if (!initialized.get() || config == null) {
            LOGGER.e("must init sdk first!!!");
            return NONE_VALUE;
        }

        // plan provided by the IConfig takes precedence
        String configPlan = config.getPlan();
        if (!TextUtils.isEmpty(configPlan)) {
            reportMta(mainID, subID, agreementID, configPlan, 1);
            return configPlan;
        }

        // read plan from JDMobileConfig
        configPlan = JDMobileConfig.getInstance().getConfig(mainID, subID, agreementID);
        if (!TextUtils.isEmpty(configPlan)) {
            reportMta(mainID, subID, agreementID, configPlan, 2);
            return configPlan;
        }

        // return defaultPlan if passed from client local
        if (!TextUtils.isEmpty(defaultPlan)) {
            reportMta(mainID, subID, agreementID, defaultPlan, 3);
            return defaultPlan;
        }

        // return globalDefaultPlan if init
        if (!TextUtils.isEmpty(globalDefaultPlan)) {
            reportMta(mainID, subID, agreementID, globalDefaultPlan, 4);
            return globalDefaultPlan;
        }

        // Even when all four sources are empty, the lookup is still reported, with source number
        // 5.
        reportMta(mainID, subID, agreementID, NONE_VALUE, 5);
        return NONE_VALUE;
    }

    private void reportMta(String mainID, String subID, String agreementID, String plan, int from) {
        if (config != null) {
            LOGGER.d("to report mta: " + mainID + " - " + subID + " - " + agreementID + " : " + plan + " from " + from);

            try {
                // The source number fills the third action slot as text, so a plan found in
                // JDMobileConfig is reported with "2".
                config.reportMta(mainID, subID, agreementID, plan, String.valueOf(from));
            } catch (Exception e) {
                LOGGER.e(e);
            }
        }
    }

    /**
     * initialize the PrivacyPlan
     *
     * @param config            IConfig Instance
     * @param globalDefaultPlan default plan for the modules with no default value set
     * @param enableLog         is log enabled
     */
    public void init(@NonNull IConfig config, @Nullable String globalDefaultPlan, boolean enableLog) {
        // getAndSet returns the previous value, so a later init call, even with a different
        // config, only logs an error.
        if (initialized.getAndSet(true)) {
            LOGGER.e("already initialized");
            return;
        }

        this.globalDefaultPlan = globalDefaultPlan;
        this.config = config;

        LOGGER.setEnableLog(enableLog);
    }

    public static final class InstanceHolder {
        public static final JDMobilePrivacyConfig INSTANCE = new JDMobilePrivacyConfig();
    }
}
