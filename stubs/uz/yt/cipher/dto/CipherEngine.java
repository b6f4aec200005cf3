package uz.yt.cipher.dto;

/**
 * Stand-in for the maker's CipherEngine enum, which cannot be had: each constant with its wire code.
 */
public enum CipherEngine {
    GOST28147((byte) 1),
    AES((byte) 2);

    private final byte value;

    CipherEngine(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
