package uz.yt.eimzo.tunnel.common;

import java.security.cert.X509Certificate;

/**
 * SSL custom full check certificate
 */
public interface PeerCertificateVerifier {

    /**
     * TLS custom peer certificate verification
     *
     * @param context         current context
     * @param peerCertificate server certificate it gets to verify authorised access
     * @param generalNames    types of general names for some specific purpose
     * @throws Exception throw any exception to fail the tunnel connection.
     */
    void verify(Context context, X509Certificate peerCertificate, String[] generalNames) throws Exception;
}
