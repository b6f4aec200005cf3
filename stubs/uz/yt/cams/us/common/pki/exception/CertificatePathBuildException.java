package uz.yt.cams.us.common.pki.exception;

/**
 * Stand-in for the maker's exception, which cannot be had: a certificate path build failed.
 */
public class CertificatePathBuildException extends Exception {

    public CertificatePathBuildException(Throwable cause) {
        super(cause);
    }
}
