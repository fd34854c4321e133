/*
 * Every ad kind follows the same pair: a has… query, then a show… call that reports progress
 * through an IAdAllCallBackListener. Video ads add preloadVideo, isLoadedVideoAd and an
 * IRewardAdsChanged registration for load changes. Banners are shown and removed by index instead
 * of through an activity and callback. setPersonalRecommend reports back through an
 * IPersonalRecommendListener.
 */
package com.fenrovan.yuki.quanefen;

import android.app.Activity;

/**
 * An ad plugin. The ad control picks which of them shows each kind of ad.
 */
public interface IAds extends IPlugin {
    String getName();

    boolean isEnabeld();

    /**
     * A deputy plugin is asked for video ads after the others.
     */
    boolean isDeputy();

    boolean hasSplashAd();

    void showSplashAd(Activity activity, IAdAllCallBackListener callBack);

    boolean hasInertAd();

    void showInsertAd(Activity activity, IAdAllCallBackListener callBack);

    boolean hasInertFullAd();

    void showInsertFullAd(Activity activity, IAdAllCallBackListener callBack);

    boolean hasVideoAd();

    void preloadVideo();

    void showVideoAd(Activity activity, IAdAllCallBackListener callBack);

    boolean isLoadedVideoAd();

    void registVideoAdsState(IRewardAdsChanged call);

    void showBannerAd(int adIndex);

    void removeBannerAd();

    void setAdIndex(int index);

    void showInstreamAd(Activity activity, IAdAllCallBackListener callBack);

    void setPersonalRecommend(boolean allow, IPersonalRecommendListener call);
}
