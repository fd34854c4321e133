// STAND-IN for the Mi ad SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.ad.mediation.internal.config;

/**
 * STAND-IN for the Mi ad SDK's init callback.
 */
public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
