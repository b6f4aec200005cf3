package uz.yt.eimzo.tunnel.common.handshake;

import java.security.cert.X509Certificate;

import uz.yt.cipher.dto.KeyExchange;
import uz.yt.eimzo.tunnel.common.Context;

/**
 * This module needed to generate certificate or shared key for local operations
 */
public interface SharedKeyGenerator {

    /**
     * Return certificate to be verified
     *
     * @param context current context
     * @return certificate to be verified
     */
    default X509Certificate getCertificate(Context context) throws Exception {
        // A null peer certificate tells the implementation that no peer certificate is known yet.
        return getCertificate(context, null);
    }

    /**
     * Return certificate to be verified
     *
     * @param context           current context
     * @param peerX509Encodable peer x509 encodable certificate
     * @return certificate to be verified
     * @throws Exception on failure
     */
    X509Certificate getCertificate(Context context, X509Certificate peerX509Encodable) throws Exception;

    /**
     * Generates shared key between two peers.
     *
     * @param context          current context
     * @param peerCertificate  peer certificate
     * @param peerKeyExchange  peer key exchange
     * @return  shared key
     * @throws Exception any exception fails the handshake
     */
    byte[] generate(Context context, X509Certificate peerCertificate, KeyExchange peerKeyExchange) throws Exception;
}
