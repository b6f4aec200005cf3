/*
 * Provides the shared parts of version one of the tunnel handshake, leaving hello, verify and
 * finish to subclasses. It encodes and decodes the session parameters on a stream, makes random
 * IVs and nonces, hashes a nonce with an IV, and parses certificates and checks their chains
 * against the trusted certificate provider. writeParams and readParams mirror the layout in the
 * class comment, so a change to one needs the same change in the other. The digest is a single
 * field reused by every verifyMessageHash call, so calls on one instance share its state.
 */
package uz.yt.eimzo.tunnel.common.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;

import uz.yt.cams.us.common.context.Context;
import uz.yt.cams.us.common.pki.CertificatePathBuilderValidator;
import uz.yt.cams.us.common.pki.exception.CertificatePathBuildException;
import uz.yt.cams.us.common.pki.exception.CertificatePathValidationException;
import uz.yt.cams.us.common.pki.provider.TrustedCertificateProvider;
import uz.yt.cipher.dto.CipherEngine;
import uz.yt.cipher.dto.KeyExchange;
import uz.yt.cipher.dto.Mode;
import uz.yt.crypt.digest.alg2.OzDSt1106Digest;
import uz.yt.crypt.engine.GOST28147Engine;

/**
 * Parameters are sent as:
 * 16bit(size of certificate, big endian), bytes(certificate in X509 encoding),
 * 8bit(size of the rest, at most 255), 1byte KeyExchange, 1byte CipherEngine, 1byte Mode, IV:32bytes,
 * extra parameters specific to protocol implementation:any size(can be empty)
 */
public abstract class STPV1 implements STP<STPV1Params> {
    protected final byte VERSION = 1;
    protected final static byte PHASE1_OK = 0x00;
    protected final static byte PHASE2_OK = (byte) 0x80;
    protected final Random random;
    /**
     * Built once with the S-box named "D-A" and reused for every hash; verifyMessageHash resets it
     * before each use.
     */
    protected final OzDSt1106Digest digest = new OzDSt1106Digest(GOST28147Engine.getSBox("D-A"));
    protected final Provider provider;
    protected final TrustedCertificateProvider trustedCertificateProvider;
    /**
     * Fixed IV length on both sides, so a valid header is at least 3 + 32 = 35 bytes.
     */
    protected final int ivSize = 32;
    protected final int nonceSize = 32;

    public STPV1(Provider provider, Random random, TrustedCertificateProvider trustedCertificateProvider)
            throws KeyStoreException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, CertificateEncodingException, IOException, CertificateException {
        this.provider = provider;
        this.trustedCertificateProvider = trustedCertificateProvider;
        this.random = random;
    }

    /**
     * Writes the certificate frame and then the header frame, and returns the byte count from the
     * lengths; for a 1000-byte certificate and no extra bytes that is 2 + 1000 + 1 + 35 = 1038.
     */
    public int writeParams(OutputStream os, STPV1Params params) throws IOException, CertificateEncodingException {
        DataOutputStream dos = new DataOutputStream(os);
        byte[] cert = params.getCertificate().getEncoded();
        // The cast keeps only the low 16 bits of the length, and readParams accepts only 0 to
        // 10240.
        short certSize = (short) cert.length;
        dos.writeShort(certSize);
        dos.write(cert);

        // A null extra is sent as zero bytes, so the header is still the fixed 35 bytes.
        byte[] extra = params.getExtraParams() == null ? new byte[0] : params.getExtraParams();

        byte[] header = new byte[
                1 + //keyExchange
                        1 + //cipherEngine
                        1 + //mode
                        this.ivSize + //IV
                        extra.length //extra params
                ];
        header[0] = params.getKeyExchange().getValue();
        header[1] = params.getCipherEngine().getValue();
        header[2] = params.getMode().getValue();
        // The IV must hold at least 32 bytes or arraycopy throws; a longer IV is cut to its first
        // 32.
        System.arraycopy(params.getIV(), 0, header, 3, this.ivSize);
        System.arraycopy(extra, 0, header, 3 + this.ivSize, extra.length);

        // writeByte keeps only the low 8 bits, so extra may be at most 255 - 35 = 220 bytes for
        // the length to stay right.
        dos.writeByte(header.length);
        dos.write(header);

        return 2 + certSize + 1 + header.length;
    }

    /**
     * Reads the frames in the order writeParams writes them; a stream that ends early makes
     * readFully throw EOFException.
     */
    public STPV1Params readParams(InputStream is) throws IOException, CertificateException {
        DataInputStream dis = new DataInputStream(is);
        short certSize = dis.readShort();
        // The signed short is range checked before allocation, so a negative or oversized length
        // fails before any certificate bytes are read.
        if (certSize < 0 || certSize > 10240) {
            throw new IllegalArgumentException("Bad certificate size");
        }
        byte[] cert = new byte[certSize];
        dis.readFully(cert);
        X509Certificate certificate = convert(cert);
        // Masking turns the signed byte into 0 to 255.
        int plen = dis.readByte() & 0xFF;
        // Below 35 bytes there would be no room for the three algorithm bytes and the IV; the rest
        // becomes extra, so plen 40 gives 5 extra bytes.
        if (plen < 3 + this.ivSize) {
            throw new IllegalArgumentException("Bad header size");
        }
        byte[] header = new byte[plen];
        dis.readFully(header);
        byte keyExchangeValue = header[0];
        byte cipherEngineValue = header[1];
        byte modeValue = header[2];
        byte[] IV = new byte[this.ivSize];
        byte[] extra = new byte[header.length - 3 - this.ivSize];
        System.arraycopy(header, 3, IV, 0, this.ivSize);
        System.arraycopy(header, 3 + this.ivSize, extra, 0, extra.length);

        // Each wire byte is mapped by a linear search over the enum constants, and a byte with no
        // match throws instead of yielding null.
        KeyExchange keyExchange = null;
        for (KeyExchange e : KeyExchange.values()) {
            if (e.getValue() == keyExchangeValue) {
                keyExchange = e;
                break;
            }
        }
        if (keyExchange == null) {
            throw new IllegalArgumentException("Bad KeyExchange value");
        }

        CipherEngine cipherEngine = null;
        for (CipherEngine e : CipherEngine.values()) {
            if (e.getValue() == cipherEngineValue) {
                cipherEngine = e;
                break;
            }
        }
        if (cipherEngine == null) {
            throw new IllegalArgumentException("Bad CipherEngine value");
        }

        Mode mode = null;
        for (Mode e : Mode.values()) {
            if (e.getValue() == modeValue) {
                mode = e;
                break;
            }
        }
        if (mode == null) {
            throw new IllegalArgumentException("Mode");
        }
        return new STPV1Params(certificate, keyExchange, cipherEngine, mode, IV, extra);
    }

    /**
     * Quality of the IV depends on the Random passed to the constructor.
     */
    public byte[] generateIV() {
        byte[] iv = new byte[this.ivSize];
        random.nextBytes(iv);
        return iv;
    }

    public byte[] generateNonce() {
        byte[] nonce = new byte[this.nonceSize];
        random.nextBytes(nonce);
        return nonce;
    }

    /**
     * Hashes the nonce and then the IV; both sides must use this same order to get equal hashes.
     */
    public byte[] verifyMessageHash(byte[] nonce, byte[] iv) {
        // Clears any state left from an earlier call on the shared digest.
        digest.reset();
        digest.update(nonce, 0, nonce.length);
        digest.update(iv, 0, iv.length);
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return hash;
    }

    /**
     * Parses the DER bytes with BouncyCastle and converts them to a JCA certificate through the
     * configured provider.
     */
    protected X509Certificate convert(byte[] raw) throws IOException, CertificateException {
        X509CertificateHolder cert = new X509CertificateHolder(raw);
        return new JcaX509CertificateConverter().setProvider(provider).getCertificate(cert);
    }

    /**
     * Builds a path from target through the given certificates at time and validates it, then
     * returns the trust anchor's certificate; it fills chain with the path and also changes
     * allCertificates.
     */
    protected X509Certificate verifyCertificateChainReturnTrust(X509Certificate target,
                                                                List<X509Certificate> allCertificates,
                                                                Date time,
                                                                List<X509Certificate> chain) throws CertificatePathBuildException,
            CertificatePathValidationException, CertificateEncodingException, CertificateException, IOException {
        // The target is added to the caller's own list, which it sees after the call.
        allCertificates.add(target);
        CertificatePathBuilderValidator builderValidator =
                new CertificatePathBuilderValidator(provider, trustedCertificateProvider);
        PKIXCertPathBuilderResult builderResult = builderValidator.buildCertPath(new Context(), target,
                allCertificates, time);
        // Each path certificate is re-encoded and converted through the configured provider before
        // it is added to the caller's chain.
        for (Certificate certificate : builderResult.getCertPath().getCertificates()) {
            chain.add(new JcaX509CertificateConverter().setProvider(provider)
                    .getCertificate(new X509CertificateHolder(certificate.getEncoded())));
        }
        // Called with no arguments on the same builder after buildCertPath, so that order is kept.
        PKIXCertPathValidatorResult validatorResult = builderValidator.validateCertPath();
        return validatorResult.getTrustAnchor().getTrustedCert();
    }


    /**
     * Collects DNS and IP names from entries shaped like those of
     * X509Certificate.getSubjectAlternativeNames, where each entry is an Integer type and then a
     * value; null input gives an empty array.
     */
    public String[] fetchGeneralNames(Collection<List<?>> altNames) {
        List<String> hostNameList = new LinkedList<>();
        if (altNames != null) {
            for (List<?> altName : altNames) {
                // Entries without both a type and a value are skipped.
                if (altName.size() < 2) {
                    continue;
                }
                // Types 2 and 7 are dNSName and iPAddress in the GeneralName numbering; other
                // types are ignored, and a value that is not a String is dropped.
                switch ((Integer) altName.get(0)) {
                    case 2: //2	dNSName: IA5String
                    case 7: //7	iPAddress: OCTET STRING
                        Object data = altName.get(1);
                        if (data instanceof String) {
                            hostNameList.add((String) data);
                        }
                        break;
                }
            }
        }
        return hostNameList.toArray(new String[]{});
    }

}
