package uz.yt.cams.us.common.pki.provider;

import java.security.ProviderException;
import java.security.cert.X509Certificate;

import uz.yt.cams.us.common.context.Context;
import uz.yt.cams.us.common.pki.dto.CertificateMatch;

/**
 * Stand-in for the maker's source of trusted certificates, which cannot be had.
 */
public interface TrustedCertificateProvider {

    X509Certificate[] get(Context ctx, CertificateMatch match) throws ProviderException;
}
