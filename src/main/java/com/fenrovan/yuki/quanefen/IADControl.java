/*
 * Lets one ad control own ad policy. After selectAdControlComplete it answers, per ad kind, which
 * IAds plugins should show that ad. It is also told the insert interval in seconds and each
 * interstitial show and close, and it can take banner display over itself.
 */
package com.fenrovan.yuki.quanefen;

import java.util.ArrayList;

/**
 * Decides which ad plugins show each kind of ad, and when. The control with the highest level is
 * used. A null list means "not now"; an empty one means no plugin has that ad.
 */
public interface IADControl extends IPlugin {
    int level();

    void setInsertAdInterval(int seconds);

    void selectAdControlComplete();

    /**
     * True when the control shows the banner itself.
     */
    boolean showBannerAd(int adIndex);

    boolean hdieBannerAd();

    ArrayList<IAds> needShowBannerAd();

    ArrayList<IAds> needShowInsertAd();

    ArrayList<IAds> needShowInsertFullAd();

    ArrayList<IAds> needShowVideoAd();

    ArrayList<IAds> needShowInstreamAd();

    IAds needShowSplashAd();

    void onInsertAdShow();

    void onInsertAdClose();

    void beginAds();

    void endAds();
}
