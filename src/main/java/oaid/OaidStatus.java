/*
 * Holds a limited flag, which OaidResultListener uses to turn its logging on, and an
 * AuraSecurityConfig reference.
 */
package oaid;

import app.aura.config.AuraSecurityConfig;

public final class OaidStatus {
    public boolean limited;
    public AuraSecurityConfig reporter;
}
