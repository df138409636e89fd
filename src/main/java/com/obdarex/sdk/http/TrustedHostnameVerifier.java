/*
 * Hostname verifier shared by both OkHttp clients and by direct HTTPS connections. It checks the
 * leaf certificate against the requested name using DNS subject alternative names, falling back to
 * the subject CN only when there are none. Wildcards may cover only the single leftmost label.
 * When the requested host looks like an IP literal, the certificate is also accepted if it is
 * valid for any name in TRUSTED_HOSTS.
 */
package com.obdarex.sdk.http;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class TrustedHostnameVerifier implements HostnameVerifier {
    public static final TrustedHostnameVerifier INSTANCE = new TrustedHostnameVerifier();

    private static final List<String> TRUSTED_HOSTS = Arrays.asList("sdkvendor.example", "sdkpartner.example");

    private TrustedHostnameVerifier() {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            Certificate[] certs = session.getPeerCertificates();
            // Only the first (leaf) certificate is examined. An empty chain or a non-X.509
            // certificate is rejected, and getPeerCertificates throwing an SSLException subclass
            // also yields false.
            if (certs == null || certs.length == 0 || !(certs[0] instanceof X509Certificate)) {
                return false;
            }
            X509Certificate certificate = (X509Certificate) certs[0];
            // A null hostname skips the direct check and is then rejected, because
            // isIpAddress(null) is false.
            if (hostname != null && verifyCertificate(hostname, certificate)) {
                return true;
            }
            if (!isIpAddress(hostname)) {
                return false;
            }
            for (String trustedHost : TRUSTED_HOSTS) {
                if (verifyCertificate(trustedHost, certificate)) {
                    return true;
                }
            }
            return false;
        } catch (SSLException e) {
            return false;
        }
    }

    private static boolean isIpAddress(String host) {
        return host != null && host.length() > 0 && (host.indexOf(':') != -1 || host.matches("[0-9.]+"));
    }

    public boolean verifyCertificate(String hostname, X509Certificate certificate) {
        return matchHostname(hostname, certificate);
    }

    private boolean matchHostname(String hostWanted, X509Certificate certificate) {
        // Locale.US keeps lowercasing independent of the device locale.
        hostWanted = hostWanted.toLowerCase(Locale.US);
        boolean hasDns = false;
        // Type 2 selects the DNS-name entries of the certificate's subject alternative names.
        List<String> altNames = getSubjectAltNames(certificate, 2);
        for (String altName : altNames) {
            hasDns |= true;
            if (matchesPattern(hostWanted, altName)) {
                return true;
            }
        }
        // If the certificate has any DNS name, the CN is never consulted, even when it would
        // match.
        if (hasDns) {
            return false;
        }
        String commonName = new DistinguishedName(certificate.getSubjectX500Principal()).getAttribute("cn");
        return commonName != null && matchesPattern(hostWanted, commonName);
    }

    private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
            // A missing extension or a parse failure both yield an empty list, which leads to the
            // CN fallback.
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (List<?> altNames : subjectAltNames) {
                if (altNames != null && altNames.size() >= 2) {
                    Integer altNameType = (Integer) altNames.get(0);
                    if (altNameType != null && altNameType.intValue() == type) {
                        String altName = (String) altNames.get(1);
                        if (altName != null) {
                            result.add(altName);
                        }
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
        }
        return Collections.emptyList();
    }

    private boolean matchesPattern(String hostWanted, String pattern) {
        // Rejects empty names, a leading dot and a trailing double dot on either side before any
        // comparison.
        if (hostWanted == null) {
            return false;
        } else if (hostWanted.length() == 0) {
            return false;
        } else if (hostWanted.startsWith(".")) {
            return false;
        } else if (hostWanted.endsWith("..")) {
            return false;
        } else if (pattern == null) {
            return false;
        } else if (pattern.length() == 0) {
            return false;
        } else if (pattern.startsWith(".")) {
            return false;
        } else if (pattern.endsWith("..")) {
            return false;
        } else {
            // Both names get a trailing dot so that "a.b" and "a.b." compare as equal.
            if (!hostWanted.endsWith(".")) {
                hostWanted = hostWanted + ".";
            }
            if (!pattern.endsWith(".")) {
                pattern = pattern + ".";
            }
            pattern = pattern.toLowerCase(Locale.US);
            // Without a wildcard, the match is an exact comparison after lowercasing.
            if (!pattern.contains("*")) {
                return hostWanted.equals(pattern);
            }
            // a wildcard pattern does not match its bare domain, e.g. "domain" against "*.domain", only hosts one label below it
            if (!pattern.startsWith("*.") || pattern.indexOf(42, 1) != -1 || "*.".equals(pattern)) {
                return false;
            }
            // Example: pattern "*.b.c." gives suffix ".b.c.", and host "b.c." equals the suffix
            // without its leading dot, so it is rejected.
            String suffix = pattern.substring(1);
            if (hostWanted.equals(suffix.substring(1))) {
                return false;
            }
            if (!hostWanted.endsWith(suffix)) {
                return false;
            }
            // Example: host "a.b.c." (6 chars) with suffix ".b.c." (5 chars) gives index 1; the
            // check below requires something before the suffix and that it be exactly one label,
            // so "x.a.b.c." fails.
            int suffixStartIndexInHost = hostWanted.length() - suffix.length();
            if (suffixStartIndexInHost > 0 && hostWanted.lastIndexOf(46, suffixStartIndexInHost - 1) == -1) {
                return true;
            }
            return false;
        }
    }
}
