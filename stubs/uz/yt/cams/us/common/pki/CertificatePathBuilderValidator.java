package uz.yt.cams.us.common.pki;

import java.security.Provider;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathValidator;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uz.yt.cams.us.common.context.Context;
import uz.yt.cams.us.common.pki.dto.CertificateMatch;
import uz.yt.cams.us.common.pki.exception.CertificatePathBuildException;
import uz.yt.cams.us.common.pki.exception.CertificatePathValidationException;
import uz.yt.cams.us.common.pki.provider.TrustedCertificateProvider;

/**
 * Stand-in for the maker's path builder and validator, which cannot be had: the JDK's PKIX
 * CertPathBuilder and CertPathValidator of the given provider, with the trust anchors that the
 * TrustedCertificateProvider holds valid at the given date, and revocation checking off.
 */
public class CertificatePathBuilderValidator {
    private final Provider provider;
    private final TrustedCertificateProvider trustedCertificateProvider;
    private PKIXBuilderParameters parameters;
    private PKIXCertPathBuilderResult builderResult;

    public CertificatePathBuilderValidator(Provider provider, TrustedCertificateProvider trustedCertificateProvider) {
        this.provider = provider;
        this.trustedCertificateProvider = trustedCertificateProvider;
    }

    public PKIXCertPathBuilderResult buildCertPath(Context ctx, X509Certificate target,
                                                   List<X509Certificate> certificates, Date time)
            throws CertificatePathBuildException {
        try {
            Set<TrustAnchor> anchors = new HashSet<>();
            for (X509Certificate trusted : trustedCertificateProvider.get(ctx, new CertificateMatch(null, time))) {
                anchors.add(new TrustAnchor(trusted, null));
            }
            X509CertSelector selector = new X509CertSelector();
            selector.setCertificate(target);
            parameters = new PKIXBuilderParameters(anchors, selector);
            parameters.addCertStore(CertStore.getInstance("Collection",
                    new CollectionCertStoreParameters(certificates)));
            parameters.setDate(time);
            parameters.setRevocationEnabled(false);
            builderResult = (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX", provider).build(parameters);
            return builderResult;
        } catch (Exception e) {
            throw new CertificatePathBuildException(e);
        }
    }

    public PKIXCertPathValidatorResult validateCertPath() throws CertificatePathValidationException {
        try {
            return (PKIXCertPathValidatorResult) CertPathValidator.getInstance("PKIX", provider)
                    .validate(builderResult.getCertPath(), parameters);
        } catch (Exception e) {
            throw new CertificatePathValidationException(e);
        }
    }
}
