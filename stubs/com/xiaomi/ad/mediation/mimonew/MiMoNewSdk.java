// STAND-IN for the Mi ad SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.ad.mediation.mimonew;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

/**
 * STAND-IN for the Mi ad SDK: init succeeds for a non-empty app id and fails otherwise, answering
 * on the main looper; the personalised-ads choice is kept.
 */
public class MiMoNewSdk {
    private static boolean personalizedAdEnabled = true;

    /**
     * Only checks that appId is non-empty; app, appName and config are ignored here, whereas the
     * real SDK initialises with them.
     */
    public static void init(Application app, String appId, String appName, MIMOAdSdkConfig config, IMediationConfigInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId != null && !appId.isEmpty()) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(-100);
                }
            }
        });
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        personalizedAdEnabled = enabled;
    }

    public static boolean isPersonalizedAdEnabled() {
        return personalizedAdEnabled;
    }
}
