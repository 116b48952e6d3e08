/*
 * Produces a summary of a hardware key attestation. attest makes sure an EC signing key exists in
 * the Android keystore, reads its certificate chain and, where app attest keys are supported, a
 * persistent attest key's chain, and hands the combined list to AttestationCert.fromCertificates.
 * errorResult maps failures to numeric codes. Certain ProviderException or
 * GeneralSecurityException messages trigger one retry that does not request StrongBox. toJson runs
 * a first attempt and flattens the result into a JSONObject.
 */
package com.jd.stat.common.attestation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.KeyStoreException;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.StrongBoxUnavailableException;

import com.jd.stat.common.utils.Logger2;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.ProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.json.JSONException;
import org.json.JSONObject;

public class Attestor {
    /**
     * Returns null below API 24, which toJson turns into an empty object. The first call passes
     * isRetry as false and the recursive retry passes true, so at most two attempts run.
     */
    public static AttestationResult attest(Context context, boolean isRetry) {
        if (Build.VERSION.SDK_INT < 24) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        // Each flag needs both the API level and the package manager feature. Together the flags
        // pick the alias, decide whether StrongBox is requested and decide whether the persistent
        // attest key is used.
        final boolean strongBoxSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && pm.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE);
        final boolean idAttestationSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && pm.hasSystemFeature(PackageManager.FEATURE_DEVICE_ID_ATTESTATION);
        final boolean appAttestKeySupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && pm.hasSystemFeature(PackageManager.FEATURE_KEYSTORE_APP_ATTEST_KEY);
        final ArrayList<X509Certificate> certChain = new ArrayList<>();
        // StrongBox devices use a separate alias, so a key generated without StrongBox on a retry
        // is still stored under the StrongBox alias name.
        final String keystoreAlias = (strongBoxSupported ? "jma2023qwertzxcvb1_strongbox" : "jma2023qwertzxcvb1");
        // This is null when app attest keys are unsupported, and that null is still passed into
        // generateKey for the main key.
        final String keystoreAliasPersistentAppAttest = ((appAttestKeySupported) ? (keystoreAlias + "_persistent") : null);
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore must be loaded, with a null parameter, before any alias lookup.
            keyStore.load(null);
            // The persistent key is created before the main key because the main key's builder
            // receives its alias on API 31+. On a retry, it is only created when StrongBox is
            // supported.
            if (appAttestKeySupported && (!isRetry || strongBoxSupported)) {
                if (!keyStore.containsAlias(keystoreAliasPersistentAppAttest)
                        && !keyStore.containsAlias(keystoreAliasPersistentAppAttest)) {
                    generateKey(keystoreAliasPersistentAppAttest, strongBoxSupported, idAttestationSupported, keystoreAliasPersistentAppAttest, isRetry);
                }
            }
            // An existing key is reused as is, so its challenge and not-before time stay those of
            // the call that created it.
            if (!keyStore.containsAlias(keystoreAlias)) {
                generateKey(keystoreAlias, strongBoxSupported, idAttestationSupported, keystoreAliasPersistentAppAttest, isRetry);
            }
            // Each entry is parsed again through the X.509 factory to get X509Certificate objects.
            // If the alias has no chain, the null array throws NullPointerException, which is
            // caught below and mapped to code -1.
            for (Certificate cert : keyStore.getCertificateChain(keystoreAlias)) {
                X509Certificate x509Cert = (X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(cert.getEncoded())
                );
                certChain.add(x509Cert);
            }

            // The persistent key's chain is appended after the main chain, so the list holds the
            // main chain first and then the attest key chain.
            if (appAttestKeySupported) {
                Certificate[] persistentChain = keyStore.getCertificateChain(keystoreAliasPersistentAppAttest);
                int length = persistentChain.length;

                for (int index = 0; index < length; ++index) {
                    Certificate cert = persistentChain[index];
                    X509Certificate x509Cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
                    certChain.add(x509Cert);
                }
            }
        } catch (ProviderException e) {
            Logger2.error("JDMob.Security.Attestation", "doAttestation ProviderException error : " + e);
            // Only a first attempt whose message matches shouldRetry is retried. If the retry
            // fails, it goes straight to errorResult.
            if (!isRetry && shouldRetry(e)) {
                return attest(context, true);
            }
            return errorResult(e);
        } catch (GeneralSecurityException e) {
            Logger2.error("JDMob.Security.Attestation", "doAttestation GeneralSecurityException error : " + e);
            if (!isRetry && shouldRetry(e)) {
                return attest(context, true);
            }

            return errorResult(e);
        } catch (Exception e) {
            // Any other exception is never retried and, not being a ProviderException, maps to
            // error code -1.
            Logger2.error("JDMob.Security.Attestation", "doAttestation Exception error : " + e);

            return errorResult(e);
        }

        // Reached only when every keystore step succeeded. The combined chain goes to
        // AttestationCert together with the retry flag.
        return AttestationCert.fromCertificates(certChain, isRetry);
    }

    /**
     * Maps a failure to an error result. A non-ProviderException gives -1 and an unavailable
     * StrongBox gives 3. On API 33+, a KeyStoreException cause is decoded by its numeric code and
     * its transient flag.
     */
    private static AttestationResult errorResult(Exception ex) {
        int errorCode = -1;
        if (ex instanceof ProviderException) {
            Throwable cause = ex.getCause();
            // The StrongBox check tests the exception itself, not its cause, and runs only on API
            // 28+.
            if (Build.VERSION.SDK_INT >= 28 && ex instanceof StrongBoxUnavailableException) {
                errorCode = 3;
            } else if (Build.VERSION.SDK_INT >= 33 && cause != null && cause instanceof KeyStoreException) {
                KeyStoreException keyStoreExceptionCause = (KeyStoreException) cause;
                int errCode = keyStoreExceptionCause.getNumericErrorCode();
                // Keystore numeric code 8 maps to 4 regardless of the transient flag.
                if (errCode == 8) {
                    return AttestationResult.ofError(4);
                }
                boolean retryable = keyStoreExceptionCause.isTransientFailure();
                // Code 16 maps to 6 when transient and to 5 otherwise. Any other code maps to 7
                // when transient and to 0 when not; for example, code 3 that is not transient
                // gives 0.
                if (errCode == 16) {
                    errorCode = retryable ? 6 : 5;
                } else {
                    if (!retryable) {
                        return AttestationResult.ofError(0);
                    }

                    errorCode = 7;
                }
            } else {
                // Without a usable KeyStoreException cause, only a cause message containing
                // "device ids" gives 4. A missing cause or message gives 0.
                if (cause == null || cause.getMessage() == null || !cause.getMessage().contains("device ids")) {
                    return AttestationResult.ofError(0);
                }

                return AttestationResult.ofError(4);
            }
        }

        return AttestationResult.ofError(errorCode);
    }

    /**
     * Always returns a JSONObject: empty when attest returned null, holding only "eC" for an error
     * result, and holding the summary fields otherwise.
     */
    public static JSONObject toJson(Context context) {
        JSONObject object = new JSONObject();
        AttestationResult result = Attestor.attest(context, false);
        try {
            if (result != null) {
                // -2 marks a certificate result, so any other code is reported alone under "eC".
                if (result.getErrorCode() != -2) {
                    object.put("eC", result.getErrorCode());
                    return object;
                }

                object.put("status", result.getStatus());
                object.put("tee_pk", result.getTeePk());
                object.put("certS", result.getCertS());
                object.put("certSize", result.getCertSize());
                object.put("certSubjects", result.getCertSubjects());
                object.put("certSerials", result.getCertSerials());
                object.put("isRetry", result.isRetry());
                object.put("datlVersion", result.getDatlVersion());

                CertInfo attestInfo = result.attestInfo;
                // The nested "attest" object appears only when ofCerts kept attestInfo.
                if (attestInfo != null) {
                    JSONObject attestObject = new JSONObject();
                    attestObject.put("eT", attestInfo.getEt());
                    attestObject.put("eS", attestInfo.getEs());
                    attestObject.put("cT", attestInfo.getCt());
                    attestObject.put("erM", attestInfo.getErm());
                    object.put("attest", attestObject);
                }
                result.getCerts();
            }
        } catch (JSONException e) {
            // A JSONException is logged, and the partly filled object is still returned.
            Logger2.error("JDMob.Security.Attestation", e);
        }
        return object;
    }

    /**
     * Creates a secp256r1 key pair under alias in AndroidKeyStore with a timestamp challenge. The
     * parameters depend on the API level, on StrongBox support and on whether alias is the
     * persistent attest key.
     */
    private static void generateKey(String alias, boolean strongBoxSupported, boolean idAttestationSupported, String keystoreAliasPersistentAppAttest, boolean isRetry) throws GeneralSecurityException, ProviderException {
        if (Build.VERSION.SDK_INT >= 24) {
            Date now = new Date();
            // The attest key itself is requested by passing the persistent alias as both arguments.
            boolean isAttestKey = alias == keystoreAliasPersistentAppAttest;
            // 4 is KeyProperties.PURPOSE_SIGN. The attest key instead gets 128,
            // PURPOSE_ATTEST_KEY, which exists only from API 31.
            int purpose = 4;
            if (Build.VERSION.SDK_INT >= 31 && isAttestKey) {
                purpose = 128;
            }

            // The challenge is the ASCII bytes of the current time in milliseconds written as a
            // decimal string, so a 13-digit timestamp gives 13 bytes. The same Date is used as the
            // certificate's not-before time.
            KeyGenParameterSpec.Builder builder = KeyGenHelper.createSpecBuilder(purpose, alias).setAlgorithmParameterSpec(new
                    ECGenParameterSpec("secp256r1")).setDigests("SHA-256").setCertificateNotBefore(now).setAttestationChallenge(String.valueOf(now.getTime()).getBytes());
            // StrongBox is requested only on a first attempt, so a retry after a StrongBox failure
            // uses the default keystore backing.
            if (Build.VERSION.SDK_INT >= 28 && strongBoxSupported && !isRetry) {
                com.jd.aips.verify.StrongBoxSpecs.requestStrongBox(builder);
            }

            // On API 31+ the builder gets extra settings. There is one more call when device ID
            // attestation is supported, then either a fixed subject for the attest key or, for any
            // other key, the persistent alias, which may be null.
            if (Build.VERSION.SDK_INT >= 31) {
                if (idAttestationSupported) {
                    androidx.core.view.o_2.b(builder);
                }

                if (isAttestKey) {
                    com.jd.libs.xwin.dong.CertSubjectSpecs.setSubject(builder, new X500Principal("CN=App Attest Key"));
                } else {
                    androidx.core.view.f.a(builder, keystoreAliasPersistentAppAttest);
                }
            }

            // The generated pair is not used directly; attest reads the stored certificate chain
            // back by alias.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
            generator.initialize(builder.build());
            generator.generateKeyPair();
        }

    }

    /**
     * Decides whether to retry from the throwable's own message only, not from its causes. A
     * message containing "Failed to generate key pair" or "Cannot sign StrongBox key" anywhere
     * returns true, and a null message returns false.
     */
    private static boolean shouldRetry(Throwable throwable) {
        Logger2.debug("JDMob.Security.Attestation", "doAttestation shouldRetryOrNot : " + throwable);
        if (throwable == null) {
            return false;
        } else {
            String[] retryErrMsg = new String[]{"Failed to generate key pair", "Cannot sign StrongBox key"};
            int count = retryErrMsg.length;

            for (int i = 0; i < count; ++i) {
                String msg = retryErrMsg[i];
                if (throwable.getMessage() != null && throwable.getMessage().contains(msg)) {
                    return true;
                }
            }

            return false;
        }
    }
}
