// STAND-IN for the Mi game-centre SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * STAND-IN for the Mi game-centre SDK's sign-in callback.
 */
public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo account);
}
