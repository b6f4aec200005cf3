package uz.yt.crypt.engine;

/**
 * Stand-in for the maker's GOST 28147-89 engine, which cannot be had: Bouncy Castle's engine,
 * with its named S-boxes ({@code getSBox}).
 */
public class GOST28147Engine extends org.bouncycastle.crypto.engines.GOST28147Engine {
}
