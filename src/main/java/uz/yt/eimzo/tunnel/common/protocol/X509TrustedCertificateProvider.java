/*
 * Serves a fixed list of trusted certificates, filtered by an optional subject name and validity
 * time. Any error during filtering is wrapped in ProviderException.
 */
package uz.yt.eimzo.tunnel.common.protocol;

import java.security.ProviderException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import uz.yt.cams.us.common.context.Context;
import uz.yt.cams.us.common.pki.dto.CertificateMatch;
import uz.yt.cams.us.common.pki.provider.TrustedCertificateProvider;

public class X509TrustedCertificateProvider implements TrustedCertificateProvider {
    private final List<X509Certificate> list;

    /**
     * The list is stored as given, so later changes by the caller show up in lookups.
     */
    public X509TrustedCertificateProvider(List<X509Certificate> list) {
        this.list = list;
    }


    /**
     * A null match returns every certificate; otherwise the subject string must equal the trimmed
     * name exactly, and validAt must fall within notBefore to notAfter, both ends included, so a
     * certificate whose notBefore equals validAt still matches.
     */
    @Override
    public X509Certificate[] get(Context ctx, CertificateMatch match) throws ProviderException {
        try {
            List<X509Certificate> matches = new LinkedList<>();
            for (X509Certificate certificate : list) {
                if (match != null) {
                    if (!(
                            (match.getX500Name() == null || certificate.getSubjectDN().getName().equals(match.getX500Name().trim())
                            ) && (match.getValidAt() == null || ((certificate.getNotBefore().before(match.getValidAt()) || certificate.getNotBefore().equals(match.getValidAt())) && (certificate.getNotAfter().after(match.getValidAt()) || certificate.getNotAfter().equals(match.getValidAt())))
                    ))) {
                        continue;
                    }
                }
                matches.add(certificate);
            }
            // Returns an empty array, not null, when nothing matches.
            return matches.toArray(new X509Certificate[]{});
        } catch (Throwable t) {
            throw new ProviderException(t);
        }
    }
}
