package uz.yt.eimzo.tunnel.common;

/**
 * Any additional parameter may be passed using this class
 * <p>
 * If {@link Handshake} implementation requires specific type of extra param, user should
 * change this implementation to proper one
 */
public class ExtraParam {
}
