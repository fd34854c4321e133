// STAND-IN for the Mi ad SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * STAND-IN for the Mi ad SDK's reward-video loader: a non-empty slot id loads an ad, an empty one
 * answers a load error, on the main looper.
 */
public class MMAdRewardVideo {
    private final String slotId;

    public MMAdRewardVideo(Context context, String slotId) {
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    /**
     * The config is ignored and nothing is fetched, so any non-empty slot id loads, while the real
     * SDK requests an ad for that slot.
     */
    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (slotId != null && !slotId.isEmpty()) {
                    listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
                } else {
                    listener.onRewardVideoAdLoadError(new MMAdError(-300, "empty slot id"));
                }
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
