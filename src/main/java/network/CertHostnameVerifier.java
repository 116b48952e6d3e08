/*
 * Checks that a TLS peer's leaf certificate covers the requested host name. verify takes the first
 * peer certificate and passes it to verifyHostname. If the host matches hostPattern,
 * verifyHostname compares it against IP-address entries (type 7) from the subject alternative
 * names; otherwise it uses DNS-name entries (type 2). DNS names are compared in lower case after
 * both sides get a trailing dot, and a single leftmost wildcard label is allowed. The
 * certificate's common name is never consulted.
 */
package network;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertHostnameVerifier implements HostnameVerifier {
    public static final CertHostnameVerifier INSTANCE;
    public static final Pattern hostPattern;

    static {
        INSTANCE = new CertHostnameVerifier();
        hostPattern = Pattern.compile("");
    }

    /**
     * Returns the string values whose type tag equals type, skipping entries that are null, have
     * fewer than two items or have a null value. A certificate without the extension, or one that
     * fails to parse, yields an empty list instead of an exception.
     */
    public static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        String altName;
        try {
            Collection<List<?>> subjectAlternativeNames = certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            ArrayList names = new ArrayList();
            for (List<?> next : subjectAlternativeNames) {
                if (next != null && next.size() >= 2) {
                    Object nameType = next.get(0);
                    if (nameType != null) {
                        if (((Integer) nameType).intValue() == type && (altName = (String) next.get(1)) != null) {
                            names.add(altName);
                        }
                    }
                }
            }
            return names;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    public static boolean verifyHostname(String hostname, X509Certificate certificate) {
        // In this branch the host is matched as plain text with equalsIgnoreCase, without any
        // address normalisation.
        if (hostPattern.matcher(hostname).matches()) {
            Iterator<String> it = getSubjectAltNames(certificate, 7).iterator();
            while (it.hasNext()) {
                if (hostname.equalsIgnoreCase(it.next())) {
                    return true;
                }
            }
        } else {
            String lowerCase = hostname.toLowerCase(Locale.US);
            Iterator<String> dnsIterator = getSubjectAltNames(certificate, 2).iterator();
            while (true) {
                if (!dnsIterator.hasNext()) {
                    break;
                }
                String next = dnsIterator.next();
                boolean matches = false;
                // Both names must be non-empty, must not start with a dot and must not end with
                // two dots; an entry that fails any of these is skipped and the loop moves on.
                if (lowerCase != null && lowerCase.length() != 0 && !lowerCase.startsWith(".") && !lowerCase.endsWith("..") && next != null && next.length() != 0 && !next.startsWith(".") && !next.endsWith("..")) {
                    if (!lowerCase.endsWith(".")) {
                        // The trailing dot makes "example.com" and "example.com." compare equal.
                        // lowerCase keeps its dot for later entries, and the endsWith check stops
                        // it from being doubled.
                        lowerCase = lowerCase + '.';
                    }
                    if (!next.endsWith(".")) {
                        next = next + '.';
                    }
                    String lowerCasePattern = next.toLowerCase(Locale.US);
                    if (lowerCasePattern.contains("*")) {
                        // a wildcard may only stand for the single leftmost label
                        if (lowerCasePattern.startsWith("*.") && lowerCasePattern.indexOf(42, 1) == -1 && lowerCase.length() >= lowerCasePattern.length() && !"*.".equals(lowerCasePattern)) {
                            // Example: the pattern "*.example.com." leaves ".example.com." (13
                            // chars). The host "a.example.com." (14 chars) gives length 1 and has
                            // no dot before index 1, so it matches. The host "a.b.example.com."
                            // gives length 3 and has a dot at index 1, so it does not.
                            String substring = lowerCasePattern.substring(1);
                            if (lowerCase.endsWith(substring)) {
                                int length = lowerCase.length() - substring.length();
                                if (length <= 0 || lowerCase.lastIndexOf(46, length - 1) == -1) {
                                    matches = true;
                                }
                            }
                        }
                    } else if (lowerCase.equals(lowerCasePattern)) {
                        matches = true;
                    }
                }
                if (matches) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        try {
            // Only the leaf certificate, at index 0, is checked, and it is cast to
            // X509Certificate. A failure to read the peer chain counts as no match.
            return verifyHostname(hostname, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
