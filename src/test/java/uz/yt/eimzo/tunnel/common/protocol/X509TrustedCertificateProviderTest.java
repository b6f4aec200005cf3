/*
 * Checks how X509TrustedCertificateProvider filters its list. A null match returns every
 * certificate in order, a subject name matches despite surrounding spaces, and a date keeps only
 * the certificates valid at that date.
 */
package uz.yt.eimzo.tunnel.common.protocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import uz.yt.cams.us.common.context.Context;
import uz.yt.cams.us.common.pki.dto.CertificateMatch;

class X509TrustedCertificateProviderTest {

    @Test
    void certificatesMatchBySubjectAndDate() throws Exception {
        TestCertificates ca = new TestCertificates("CN=CA", 10);
        X509Certificate peer = ca.sign("CN=Peer", 1);
        X509TrustedCertificateProvider provider = new X509TrustedCertificateProvider(
                Arrays.asList(ca.certificate, peer));
        Context ctx = new Context();

        assertArrayEquals(new X509Certificate[]{ca.certificate, peer}, provider.get(ctx, null));
        assertArrayEquals(new X509Certificate[]{peer}, provider.get(ctx, new CertificateMatch(" CN=Peer ", null)));
        // The CA's notBefore falls before the peer's validity starts, so only the CA matches. The
        // peer's own notAfter still matches the peer, so both ends of the range count as valid.
        assertArrayEquals(new X509Certificate[]{ca.certificate},
                provider.get(ctx, new CertificateMatch(null, ca.certificate.getNotBefore())));
        assertArrayEquals(new X509Certificate[]{ca.certificate, peer},
                provider.get(ctx, new CertificateMatch(null, peer.getNotAfter())));
    }
}
