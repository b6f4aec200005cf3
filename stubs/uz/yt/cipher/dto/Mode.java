package uz.yt.cipher.dto;

/**
 * Stand-in for the maker's Mode enum, which cannot be had: each constant with its wire code.
 */
public enum Mode {
    CBC((byte) 1),
    CFB((byte) 2);

    private final byte value;

    Mode(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
