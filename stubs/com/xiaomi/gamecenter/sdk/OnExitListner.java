// STAND-IN for the Mi game-centre SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.gamecenter.sdk;

/**
 * STAND-IN for the Mi game-centre SDK's exit-dialog callback.
 */
public interface OnExitListner {
    void onExit(int code);
}
