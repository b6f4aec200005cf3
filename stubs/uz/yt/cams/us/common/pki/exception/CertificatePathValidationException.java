package uz.yt.cams.us.common.pki.exception;

/**
 * Stand-in for the maker's exception, which cannot be had: a certificate path validation failed.
 */
public class CertificatePathValidationException extends Exception {

    public CertificatePathValidationException(Throwable cause) {
        super(cause);
    }
}
