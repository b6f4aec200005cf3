package uz.yt.cams.us.common.pki.dto;

import java.util.Date;

/**
 * Stand-in for the maker's certificate match, which cannot be had: a subject name and a date the
 * certificate must be valid at; either may be null.
 */
public class CertificateMatch {
    private final String x500Name;
    private final Date validAt;

    public CertificateMatch(String x500Name, Date validAt) {
        this.x500Name = x500Name;
        this.validAt = validAt;
    }

    public String getX500Name() {
        return x500Name;
    }

    public Date getValidAt() {
        return validAt;
    }
}
