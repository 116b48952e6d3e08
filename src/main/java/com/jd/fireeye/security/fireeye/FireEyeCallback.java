package com.jd.fireeye.security.fireeye;

/**
 * Handed along with an activation report to whoever sends the activation request.
 */
public interface FireEyeCallback {
}
