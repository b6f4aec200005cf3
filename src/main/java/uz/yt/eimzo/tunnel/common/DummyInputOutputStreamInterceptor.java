/*
 * Intercepts an input output stream by handing the same instance back unchanged.
 */
package uz.yt.eimzo.tunnel.common;

public class DummyInputOutputStreamInterceptor implements InputOutputStreamInterceptor {

    @Override
    public InputOutputStream intercept(InputOutputStream inputOutputStream) {
        return inputOutputStream;
    }
}
