/*
 * Accepts every peer certificate, since verify returns without checking anything and never throws.
 */
package uz.yt.eimzo.tunnel.common;

import java.security.cert.X509Certificate;

public class DummyPeerCertificateVerifier implements PeerCertificateVerifier {

    @Override
    public void verify(Context context, X509Certificate peerCertificate, String[] generalNames) throws Exception {
        // DO NOTHING
    }
}
