// STAND-IN for the Mi ad SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.ad.mediation.rewardvideoad;

/**
 * STAND-IN for the Mi ad SDK's reward.
 */
public class MMAdReward {
}
