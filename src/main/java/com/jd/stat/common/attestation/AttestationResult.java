/*
 * Holds the outcome of one attestation attempt in one of two shapes. ofError builds a result
 * carrying only an error code, and ofCerts builds a success result whose error code is -2 and
 * whose fields summarise a certificate list. Attestor.toJson checks for -2 to tell the two shapes
 * apart, so an error code passed to ofError must not be -2.
 */
package com.jd.stat.common.attestation;

import java.util.List;

public class AttestationResult {
    public CertInfo attestInfo;
    private String certSubjects;
    private String certSerials;
    private String teePk;
    private List<AttestationCert> certs = null;
    private int status = 0;
    /**
     * Stays 4 unless ofCerts finds a certificate whose own value is below 4.
     */
    private int certS = 4;
    private int certSize = 0;
    private int retry = 0;
    private int errorCode = 0;
    /**
     * Stays -1 until ofCerts sets it to 2, so error results keep -1.
     */
    private int datlVersion = -1;

    public int getCertS() {
        return certS;
    }

    public List<AttestationCert> getCerts() {
        return certs;
    }

    public String getCertSerials() {
        return certSerials;
    }

    public int getCertSize() {
        return certSize;
    }


    private AttestationResult(int errCode) {
        this.errorCode = errCode;
    }

    /**
     * Success constructor. The -2 code marks that the certificate fields are filled.
     */
    private AttestationResult(List<AttestationCert> certs) {
        this.errorCode = -2;
        this.certs = certs;
    }

    public static AttestationResult ofError(int errorCode) {
        return new AttestationResult(errorCode);
    }

    public void setCertSize(int certSize) {
        this.certSize = certSize;
    }

    public void setDatlVersion(int datlVersion) {
        this.datlVersion = datlVersion;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    /**
     * certs must be non-null and non-empty, because status is read from the first element; an
     * empty list throws IndexOutOfBoundsException.
     */
    public static AttestationResult ofCerts(List<AttestationCert> certs, String teePk, String certSubjects, String certSerials, boolean isRetry) {
        AttestationResult result = new AttestationResult(certs);
        result.setCertSize(certs.size());
        result.setCertSubjects(certSubjects);
        result.setCertSerials(certSerials);
        result.setTeePk(teePk);
        result.setRetry(isRetry ? 1 : 0);
        result.setDatlVersion(2);
        result.status = certs.get(0).getStatus();
        // Takes the first value below 4 in list order, not the smallest. For example, certS values
        // 4, 2, 1 give 2. If every value is 4 or more, the default 4 stays.
        for (AttestationCert cert : certs) {
            if (cert.getCertS() < 4) {
                result.certS = cert.getCertS();
                break;
            }
        }
        CertInfo attestInfo = ((AttestationCert) androidx.appcompat.view.a_2.a(certs, 1)).getAttestInfo();
        // attestInfo stays null unless the selected certificate has info whose getEt() is not -1.
        // When it stays null, toJson omits the "attest" object.
        if (attestInfo != null && attestInfo.getEt() != -1) {
            result.attestInfo = attestInfo;
        }
        return result;
    }

    public void setCertSubjects(String certSubjects) {
        this.certSubjects = certSubjects;
    }

    public void setTeePk(String teePk) {
        this.teePk = teePk;
    }

    public void setCertSerials(String certSerials) {
        this.certSerials = certSerials;
    }

    public String getCertSubjects() {
        return certSubjects;
    }

    public int getDatlVersion() {
        return datlVersion;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns 1 or 0, as ofCerts sets it from the boolean retry flag, rather than a boolean.
     */
    public int isRetry() {
        return retry;
    }

    public int getStatus() {
        return status;
    }

    public String getTeePk() {
        return teePk;
    }
}
