/*
 * Exception that carries a byte reason code for a failed phase. The code appears in the message
 * and is returned by getReasonCode.
 */
package uz.yt.eimzo.tunnel.common.exception;

public class PhaseFaiException extends Exception {
    final byte reasonCode;

    public PhaseFaiException(byte reasonCode) {
        super("Phase fail with reason code: " + reasonCode);
        this.reasonCode = reasonCode;
    }

    public PhaseFaiException(byte reasonCode, Throwable cause) {
        super("Phase fail with reason code: " + reasonCode + ": " + cause.getMessage(), cause);
        this.reasonCode = reasonCode;
    }

    public byte getReasonCode() {
        return reasonCode;
    }
}
