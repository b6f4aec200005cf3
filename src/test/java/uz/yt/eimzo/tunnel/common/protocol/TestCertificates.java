/*
 * Builds an EC CA and the certificates it issues for the tests. Each certificate is signed with
 * SHA256withECDSA using the CA's private key, names the CA as issuer, and is valid from days
 * before NOW to days after. The CA's own certificate is self-signed and carries a critical
 * basic-constraints extension marking it as a CA.
 */
package uz.yt.eimzo.tunnel.common.protocol;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Makes the certificates of the tests: a CA and the certificates it signs.
 */
final class TestCertificates {
    /**
     * A day in milliseconds. The long factor makes days * DAY long arithmetic, so large day counts
     * do not overflow an int.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Cut to whole seconds, the precision that X.509 validity dates keep. A certificate's
     * notBefore and notAfter are therefore exactly NOW minus and plus whole days.
     */
    static final Date NOW = new Date(System.currentTimeMillis() / 1000 * 1000);

    final X500Name name;
    final KeyPair keys;
    final X509Certificate certificate;

    /** A self-signed CA valid from days before now to days after. */
    TestCertificates(String name, int days) throws Exception {
        this.name = new X500Name(name);
        keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
        certificate = sign(name, keys, days, null);
    }

    /** A certificate this CA signs for a new key, with the given subject alternative names. */
    X509Certificate sign(String name, int days, GeneralName... names) throws Exception {
        return sign(name, KeyPairGenerator.getInstance("EC").generateKeyPair(), days, names);
    }

    private X509Certificate sign(String name, KeyPair subject, int days, GeneralName[] names) throws Exception {
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(
                this.name, BigInteger.valueOf(System.nanoTime()), new Date(NOW.getTime() - days * DAY),
                new Date(NOW.getTime() + days * DAY), new X500Name(name), subject.getPublic());
        // A null array marks the self-signed CA. Calling sign without names passes an empty array,
        // which gives an empty subject alternative name extension and no basic constraints.
        if (names == null) {
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        } else {
            builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names));
        }
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(keys.getPrivate())));
    }
}
