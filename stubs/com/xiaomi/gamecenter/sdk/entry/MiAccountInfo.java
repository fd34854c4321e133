// STAND-IN for the Mi game-centre SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.gamecenter.sdk.entry;

/**
 * STAND-IN for the Mi game-centre SDK's signed-in account.
 */
public class MiAccountInfo {
    private final String uid;
    private final String sessionId;
    private final String nikename;

    public MiAccountInfo(String uid, String sessionId, String nikename) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.nikename = nikename;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNikename() {
        return nikename;
    }
}
