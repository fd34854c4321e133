// STAND-IN for the Mi ad SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.ad.mediation;

import android.app.Activity;

/**
 * STAND-IN for the Mi ad SDK's ad request settings.
 */
public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    private Activity rewardVideoActivity;

    public void setRewardVideoActivity(Activity activity) {
        rewardVideoActivity = activity;
    }
}
