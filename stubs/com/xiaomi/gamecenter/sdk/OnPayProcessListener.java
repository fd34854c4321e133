// STAND-IN for the Mi game-centre SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.gamecenter.sdk;

/**
 * STAND-IN for the Mi game-centre SDK's billing callback.
 */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
