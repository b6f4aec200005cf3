package uz.yt.cipher.dto;

/**
 * Stand-in for the maker's KeyExchange enum, which cannot be had: each constant with its wire code.
 */
public enum KeyExchange {
    DH((byte) 1),
    ECDH((byte) 2);

    private final byte value;

    KeyExchange(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
