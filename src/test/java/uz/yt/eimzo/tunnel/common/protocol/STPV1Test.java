/*
 * Tests the helpers STPV1 gives its subclasses, using an anonymous STPV1 whose protocol steps do
 * nothing and certificates from TestCertificates. It covers the parameter encoding and its header
 * checks, the message hash, chain building to the single trusted CA, and the filtering of subject
 * alternative names.
 */
package uz.yt.eimzo.tunnel.common.protocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.crypto.digests.GOST3411Digest;
import org.bouncycastle.crypto.engines.GOST28147Engine;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

import uz.yt.cams.us.common.pki.exception.CertificatePathBuildException;
import uz.yt.cipher.dto.CipherEngine;
import uz.yt.cipher.dto.KeyExchange;
import uz.yt.cipher.dto.Mode;
import uz.yt.eimzo.tunnel.common.Context;
import uz.yt.eimzo.tunnel.common.InputOutputStream;
import uz.yt.eimzo.tunnel.common.dto.Agreement;
import uz.yt.eimzo.tunnel.common.handshake.FinishMessageHandler;
import uz.yt.eimzo.tunnel.common.handshake.HelloHandler;

class STPV1Test {

    /**
     * Trusts only the given certificate, held in an X509TrustedCertificateProvider. hello, verify
     * and finish do nothing because these tests call only inherited methods.
     */
    static STPV1 stp(X509Certificate trusted) throws Exception {
        return new STPV1(new BouncyCastleProvider(), new SecureRandom(),
                new X509TrustedCertificateProvider(Collections.singletonList(trusted))) {
            @Override
            public Agreement<STPV1Params> hello(Context ctx, InputOutputStream out, HelloHandler<STPV1Params> handler) {
                return null;
            }

            @Override
            public void verify(Context ctx, InputOutputStream out, Agreement<STPV1Params> agreement) {
            }

            @Override
            public void finish(Context ctx, InputOutputStream out, Agreement<STPV1Params> agreement,
                               FinishMessageHandler handler) {
            }
        };
    }

    @Test
    void paramsRoundTripAndBadHeadersAreRejected() throws Exception {
        TestCertificates ca = new TestCertificates("CN=CA", 10);
        X509Certificate peer = ca.sign("CN=Peer", 1);
        STPV1 stp = stp(ca.certificate);
        byte[] extra = {7, 8, 9};
        // After the loop, this holds the last encoding, that of the DH and AES parameters, which
        // the rejection checks below corrupt.
        byte[] wire = null;
        // Codes 2-1-2, then 1-2-2: each pair of places differs in one of the two.
        for (STPV1Params sent : Arrays.asList(
                new STPV1Params(peer, KeyExchange.ECDH, CipherEngine.GOST28147, Mode.CFB, stp.generateIV(), extra),
                new STPV1Params(peer, KeyExchange.DH, CipherEngine.AES, Mode.CFB, stp.generateIV(), extra))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int count = stp.writeParams(out, sent);
            wire = out.toByteArray();
            // writeParams returns the number of bytes it wrote, which must equal the encoding's
            // length.
            assertEquals(wire.length, count);

            STPV1Params params = stp.readParams(new ByteArrayInputStream(wire));
            assertEquals(peer, params.getCertificate());
            assertEquals(sent.getKeyExchange(), params.getKeyExchange());
            assertEquals(sent.getCipherEngine(), params.getCipherEngine());
            assertEquals(sent.getMode(), params.getMode());
            assertArrayEquals(sent.getIV(), params.getIV());
            assertArrayEquals(extra, params.getExtraParams());
        }

        // The encoding starts with two bytes checked as the certificate size, followed by the DER
        // certificate. header is therefore the offset of the byte checked as the header size, and
        // the key exchange, cipher engine and mode codes follow it at header + 1, + 2 and + 3.
        int header = 2 + peer.getEncoded().length;
        assertRejected(stp, wire, "certificate size", 0, 0x80, 0x00);
        assertRejected(stp, wire, "certificate size", 0, 0x28, 0x01);
        assertRejected(stp, wire, "header size", header, 34);
        // 9 matches neither of the codes 1 and 2 that these enums carry, so each of these three
        // places must be refused, with its name in the message.
        assertRejected(stp, wire, "KeyExchange", header + 1, 9);
        assertRejected(stp, wire, "CipherEngine", header + 2, 9);
        assertRejected(stp, wire, "Mode", header + 3, 9);
    }

    /**
     * Copies the encoding, overwrites consecutive bytes from index with the given values, and
     * expects readParams to throw an IllegalArgumentException whose message contains reason. The
     * shared array stays intact for the next call.
     */
    private static void assertRejected(STPV1 stp, byte[] wire, String reason, int index, int... values) {
        byte[] bad = wire.clone();
        for (int value : values) {
            bad[index++] = (byte) value;
        }
        String message = assertThrows(IllegalArgumentException.class,
                () -> stp.readParams(new ByteArrayInputStream(bad))).getMessage();
        assertTrue(message.contains(reason), message);
    }

    @Test
    void messageHashIsTheDigestOfNonceThenIV() throws Exception {
        STPV1 stp = stp(new TestCertificates("CN=CA", 1).certificate);
        byte[] nonce = stp.generateNonce();
        byte[] iv = stp.generateIV();
        assertEquals(32, nonce.length);
        assertEquals(32, iv.length);

        // Recomputes the expected hash independently: GOST R 34.11-94 over the D-A S-box, fed the
        // nonce and then the IV. Swapping the two inputs must give a different hash, so their
        // order is part of the result.
        GOST3411Digest digest = new GOST3411Digest(GOST28147Engine.getSBox("D-A"));
        digest.update(nonce, 0, nonce.length);
        digest.update(iv, 0, iv.length);
        byte[] expected = new byte[digest.getDigestSize()];
        digest.doFinal(expected, 0);
        assertArrayEquals(expected, stp.verifyMessageHash(nonce, iv));
        assertFalse(Arrays.equals(expected, stp.verifyMessageHash(iv, nonce)));
    }

    @Test
    void certificateChainEndsAtTheTrustedCA() throws Exception {
        TestCertificates ca = new TestCertificates("CN=CA", 10);
        X509Certificate peer = ca.sign("CN=Peer", 1);
        List<X509Certificate> chain = new ArrayList<>();
        X509Certificate trust = stp(ca.certificate).verifyCertificateChainReturnTrust(peer, new ArrayList<>(),
                TestCertificates.NOW, chain);
        assertEquals(ca.certificate, trust);
        // The list passed in receives just the peer, while the CA comes back as the return value.
        assertEquals(Collections.singletonList(peer), chain);

        STPV1 untrusting = stp(new TestCertificates("CN=Other CA", 10).certificate);
        // A provider that trusts only an unrelated CA leaves no path, so building fails with
        // CertificatePathBuildException.
        assertThrows(CertificatePathBuildException.class, () -> untrusting.verifyCertificateChainReturnTrust(peer,
                new ArrayList<>(), TestCertificates.NOW, new ArrayList<>()));
    }

    @Test
    void generalNamesKeepDnsNamesAndIpAddresses() throws Exception {
        TestCertificates ca = new TestCertificates("CN=CA", 10);
        X509Certificate peer = ca.sign("CN=Peer", 1, new GeneralName(GeneralName.dNSName, "localhost"),
                new GeneralName(GeneralName.rfc822Name, "peer@localhost"),
                new GeneralName(GeneralName.iPAddress, "127.0.0.1"));
        STPV1 stp = stp(ca.certificate);
        // The e-mail name is dropped, and the DNS name and IP address are kept in the
        // certificate's order. A null collection gives an empty array, not null.
        assertArrayEquals(new String[]{"localhost", "127.0.0.1"},
                stp.fetchGeneralNames(peer.getSubjectAlternativeNames()));
        assertEquals(0, stp.fetchGeneralNames(null).length);
    }
}
