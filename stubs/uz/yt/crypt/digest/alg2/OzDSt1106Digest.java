package uz.yt.crypt.digest.alg2;

import org.bouncycastle.crypto.digests.GOST3411Digest;

/**
 * Stand-in for the maker's O'z DSt 1106 digest, which cannot be had: Bouncy Castle's GOST R 34.11-94
 * digest over the given S-box.
 */
public class OzDSt1106Digest extends GOST3411Digest {

    public OzDSt1106Digest(byte[] sBox) {
        super(sBox);
    }
}
