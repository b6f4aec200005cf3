/*
 * Supplies handshake parameters for a context; the one-argument form passes null as the previous
 * parameters.
 */
package uz.yt.eimzo.tunnel.common.protocol;

import uz.yt.eimzo.tunnel.common.Context;

public interface STVP1ParamsProvider {
    default STPV1Params get(Context ctx) throws Exception {
        return get(ctx, null);
    }

    STPV1Params get(Context ctx, STPV1Params previousParams) throws Exception;
}
