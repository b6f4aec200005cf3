package uz.yt.eimzo.tunnel.common;

/**
 * Extra param parser
 */
public interface ExtraParamParser<T extends ExtraParam> {

    /**
     * Parse {@link ExtraParam} type instance from bytes.
     *
     * @param bin
     * @return {@link ExtraParam} subtype instance to be passed to handshake process
     */
    T parse(byte[] bin) throws Exception;
}
