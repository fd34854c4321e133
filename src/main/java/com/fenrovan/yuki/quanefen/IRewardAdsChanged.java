/*
 * Receives changes in a video ad's loaded state, registered through IAds.registVideoAdsState.
 */
package com.fenrovan.yuki.quanefen;

public interface IRewardAdsChanged {
    void onStateChange(boolean loaded);
}
