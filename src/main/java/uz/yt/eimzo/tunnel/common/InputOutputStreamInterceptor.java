package uz.yt.eimzo.tunnel.common;

/**
 * Intercepts {@link InputOutputStream} instances
 */
public interface InputOutputStreamInterceptor {

    /**
     * Intercept input output stream
     *
     * @param ios stream to intercept
     * @return intercepted {@link InputOutputStream}
     */
    InputOutputStream intercept(InputOutputStream ios);
}
