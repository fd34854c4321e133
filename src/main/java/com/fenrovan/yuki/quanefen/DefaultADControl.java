/*
 * Ad selector at level 0, used when the game configures none. Every query rebuilds the list of
 * enabled ad plugins from the manager, so quaneFenManager must be injected first. Insert ads are
 * gated by time: onInsertAdShow stamps the moment, and needShowInsertAd returns null until the
 * interval has passed. Full-screen insert ads are gated by beginAds and endAds and get null in
 * between.
 */
package com.fenrovan.yuki.quanefen;

import java.util.ArrayList;

/**
 * The ad control used when the game configures none: insert ads wait for the interval since the
 * last one, full-screen insert ads wait while an ad is showing.
 */
public class DefaultADControl extends BasePlugin implements IADControl {
    private long insertAdIntervalMillis = 0;
    private long lastInsertAdTime = 0;
    private boolean showingAds = false;

    @Override
    public QuaneFenManager.PluginType getType() {
        return QuaneFenManager.PluginType.AdControl;
    }

    @Override
    public int level() {
        return 0;
    }

    @Override
    public void setInsertAdInterval(int seconds) {
        // Converts seconds to milliseconds as a long: 30 gives 30000.
        insertAdIntervalMillis = seconds * 1000L;
    }

    @Override
    public void selectAdControlComplete() {
    }

    @Override
    public boolean showBannerAd(int adIndex) {
        return false;
    }

    @Override
    public boolean hdieBannerAd() {
        return false;
    }

    private ArrayList<IAds> enabledAds() {
        ArrayList<IAds> list = new ArrayList<>();
        for (IAds ad : quaneFenManager.getAdsPlugin().values()) {
            if (ad.isEnabeld()) list.add(ad);
        }
        return list;
    }

    @Override
    public ArrayList<IAds> needShowBannerAd() {
        return enabledAds();
    }

    @Override
    public ArrayList<IAds> needShowInstreamAd() {
        return enabledAds();
    }

    @Override
    public ArrayList<IAds> needShowInsertAd() {
        // Null means wait; an empty list means no plugin has an insert ad. Example with 30 s: an
        // ad shown at t makes a call at t+10 s get null and one at t+31 s get a list. While
        // lastInsertAdTime is still 0, or the interval is 0, this check passes.
        if (System.currentTimeMillis() - lastInsertAdTime < insertAdIntervalMillis) return null;
        ArrayList<IAds> list = new ArrayList<>();
        for (IAds ad : enabledAds()) {
            if (ad.hasInertAd()) list.add(ad);
        }
        return list;
    }

    @Override
    public ArrayList<IAds> needShowInsertFullAd() {
        if (showingAds) return null;
        ArrayList<IAds> list = new ArrayList<>();
        for (IAds ad : enabledAds()) {
            if (ad.hasInertFullAd()) list.add(ad);
        }
        return list;
    }

    @Override
    public ArrayList<IAds> needShowVideoAd() {
        ArrayList<IAds> list = new ArrayList<>();
        for (IAds ad : enabledAds()) {
            // Main plugins come first and deputies after; within each group the order is that of
            // getAdsPlugin().values().
            if (ad.hasVideoAd() && !ad.isDeputy()) list.add(ad);
        }
        for (IAds ad : enabledAds()) {
            if (ad.hasVideoAd() && ad.isDeputy()) list.add(ad);
        }
        return list;
    }

    @Override
    public IAds needShowSplashAd() {
        for (IAds ad : enabledAds()) {
            // The first enabled plugin with a splash ad wins; the result is null if none has one.
            if (ad.hasSplashAd()) return ad;
        }
        return null;
    }

    @Override
    public void onInsertAdShow() {
        lastInsertAdTime = System.currentTimeMillis();
    }

    @Override
    public void onInsertAdClose() {
    }

    @Override
    public void beginAds() {
        showingAds = true;
    }

    @Override
    public void endAds() {
        showingAds = false;
    }
}
