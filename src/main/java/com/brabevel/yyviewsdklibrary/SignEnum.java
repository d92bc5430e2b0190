// Replacement of the maker's view library (com.brabevel.yyviewsdklibrary), written from its callers.
package com.brabevel.yyviewsdklibrary;

/**
 * The release signing certificates YYSDK.isRightSign accepts, as SHA-1 or SHA-256 fingerprints
 * (hex, colons optional). The first commit gives no release certificate for this app, so
 * {@link #drarovia} holds none and the check refuses every signature.
 */
public enum SignEnum {
    /**
     * An empty fingerprint makes isRightSign return false before any certificate is read.
     */
    drarovia("");

    private final String fingerprint;

    SignEnum(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    /**
     * Returned as written; isRightSign drops colons, trims and upper-cases it.
     */
    public String getFingerprint() {
        return fingerprint;
    }
}
