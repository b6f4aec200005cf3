/*
 * Mutable holder for the handshake parameters: certificate, key exchange, cipher engine, mode, IV
 * and extra bytes. Constructors that leave out fields keep them null, and writeParams needs the
 * certificate, the three algorithm values and an IV of at least 32 bytes, while a null extra is
 * allowed.
 */
package uz.yt.eimzo.tunnel.common.protocol;

import java.security.cert.X509Certificate;

import uz.yt.cipher.dto.CipherEngine;
import uz.yt.cipher.dto.KeyExchange;
import uz.yt.cipher.dto.Mode;

public class STPV1Params {
    X509Certificate certificate;
    KeyExchange keyExchange;
    CipherEngine cipherEngine;
    Mode mode;
    byte[] IV;
    byte[] extraParams;

    /**
     * Certificate, IV and extra stay null here and must be set before writeParams except extra.
     */
    public STPV1Params(KeyExchange keyExchange, CipherEngine cipherEngine, Mode mode) {
        this.keyExchange = keyExchange;
        this.cipherEngine = cipherEngine;
        this.mode = mode;
    }

    public STPV1Params(KeyExchange keyExchange, CipherEngine cipherEngine, Mode mode, byte[] extraParams) {
        this.keyExchange = keyExchange;
        this.cipherEngine = cipherEngine;
        this.mode = mode;
        this.extraParams = extraParams;
    }

    /**
     * IV stays null and must be set with setIV before writeParams.
     */
    public STPV1Params(X509Certificate certificate, KeyExchange keyExchange, CipherEngine cipherEngine, Mode mode) {
        this.certificate = certificate;
        this.keyExchange = keyExchange;
        this.cipherEngine = cipherEngine;
        this.mode = mode;
    }

    /**
     * The form readParams uses, with every field filled from the wire.
     */
    public STPV1Params(X509Certificate certificate, KeyExchange keyExchange, CipherEngine cipherEngine, Mode mode, byte[] IV, byte[] extraParams) {
        this.certificate = certificate;
        this.keyExchange = keyExchange;
        this.cipherEngine = cipherEngine;
        this.mode = mode;
        this.IV = IV;
        this.extraParams = extraParams;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public KeyExchange getKeyExchange() {
        return keyExchange;
    }

    public void setKeyExchange(KeyExchange keyExchange) {
        this.keyExchange = keyExchange;
    }

    public CipherEngine getCipherEngine() {
        return cipherEngine;
    }

    public void setCipherEngine(CipherEngine cipherEngine) {
        this.cipherEngine = cipherEngine;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Returns the stored array itself, so changes by the caller change these parameters.
     */
    public byte[] getIV() {
        return IV;
    }

    public void setIV(byte[] IV) {
        this.IV = IV;
    }

    public byte[] getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(byte[] extraParams) {
        this.extraParams = extraParams;
    }
}
