// STAND-IN for the Mi ad SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.ad.mediation;

/**
 * STAND-IN for the Mi ad SDK's error.
 */
public class MMAdError {
    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
