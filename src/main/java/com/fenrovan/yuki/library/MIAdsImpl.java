/*
 * Adapts the imported MiMo mediation SDK to the shared BaseADS plugin contract, and in practice
 * serves only rewarded video. Ad-unit ids come from build config in postInjectMgr.
 * onCreateApplication and onCreateActivity supply the Application and Activity that the SDK calls
 * need. onPolicyAgree starts the SDK and always reports back through IInitNext. After a successful
 * start, hasVideoAd becomes true. The preloadingVideo and isRewardLoadComplete flags, together
 * with the held rewardVideoAd, keep at most one load running and one ad ready. Showing an ad
 * clears it and starts the next preload. Splash and interstitial entry points report nothing
 * available and only log.
 */
package com.fenrovan.yuki.library;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.fenrovan.yuki.quanefen.BaseADS;
import com.fenrovan.yuki.quanefen.IAdAllCallBackListener;
import com.fenrovan.yuki.quanefen.IInitNext;
import com.fenrovan.yuki.quanefen.IPMCallBack;
import com.fenrovan.yuki.quanefen.IPersonalRecommendListener;
import com.fenrovan.yuki.quanefen.IRewardAdsChanged;
import com.fenrovan.yuki.quanefen.QuaneFenManager;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.ArrayList;

public class MIAdsImpl extends BaseADS {
    private static final String TAG = "library_miads";
    private static final String REPORT_TAG = "ADS_MI";
    /**
     * Static handle to the latest instance; postInjectMgr sets it, and it stays null until then.
     */
    public static MIAdsImpl ins = null;
    private boolean ADS_INIT = false;
    private String APP_ID;
    private String SPLASH_ID;
    public String NATIVE_ID;
    public String INSERT_ID;
    private String VIDEO_ID;

    /**
     * The request code and the key built from it (the key becomes "__req_permission_4110021") are
     * both passed to checkAndRequestPermissions48h in showVideoAd.
     */
    private int REQ_PERMISSION_CODE = 4110021;
    private String REQ_PERMISSION_KEY = "__req_permission_" + REQ_PERMISSION_CODE;

    /**
     * Must run before onPolicyAgree and preloadVideo, which read APP_ID and VIDEO_ID; missing
     * config leaves those ids null.
     */
    public void postInjectMgr() {
        ins = this;
        APP_ID = (String) quaneFenManager.getBuildConfig("MIADS_BC_APP_ID");
        SPLASH_ID = (String) quaneFenManager.getBuildConfig("MIADS_BC_SPLASH_ID");
        NATIVE_ID = (String) quaneFenManager.getBuildConfig("MIADS_BC_NATIVE_ID");
        INSERT_ID = (String) quaneFenManager.getBuildConfig("MIADS_BC_INSERT_ID");
        VIDEO_ID = (String) quaneFenManager.getBuildConfig("MIADS_BC_VIDEO_ID");
        // Deputy mode is on when the config value is a non-empty string; null or "" gives false.
        IS_DEPUTY = !TextUtils.isEmpty((String) quaneFenManager.getBuildConfig("MIADS_BC_IS_DEPUTY"));
    }

    @Override
    public void setPersonalRecommend(boolean checked, IPersonalRecommendListener call) {
        Log.d(TAG, "setPersonalRecommend: " + checked);
        // The SDK's personalized-ad switch is set first, and a non-null listener is told of
        // success right after.
        MiMoNewSdk.setPersonalizedAdEnabled(checked);
        if (call != null) {
            call.onSuccess();
        }
    }

    boolean IS_DEPUTY = false;

    @Override
    public boolean isDeputy() {
        return IS_DEPUTY;
    }

    // application
    Application gameApplication;

    @Override
    public void onCreateApplication(Application that) {
        super.onCreateApplication(that);
        gameApplication = that;
        Log.d(TAG, "onCreateApplication: ");
    }

    // activity
    Activity gameActivity;

    /**
     * Reads the label through gameApplication, so onCreateApplication must have run. Any
     * exception, including a null application, returns the fixed fallback name.
     */
    private String getAppName() {
        try {
            ApplicationInfo applicationInfo = gameApplication.getPackageManager().getApplicationInfo(gameApplication.getPackageName(), PackageManager.GET_META_DATA);
            PackageManager packageManager = gameApplication.getPackageManager();
            String appName = "" + applicationInfo.loadLabel(packageManager);
            Log.d(TAG, "getAppName: 获取App名称= " + appName);
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "萌翻天消消乐";
    }


    @Override
    public void onPolicyAgree(IInitNext call) {
        Log.d(TAG, "onPolicyAgree: ");
        // Both the success and the failure callback call doInitNext, so the launch countdown
        // finishes even if the SDK fails to start. Only success sets ADS_INIT, which gates
        // hasVideoAd.
        MiMoNewSdk.init(gameApplication, APP_ID, getAppName(), new MIMOAdSdkConfig.Builder()
                        .setDebug(quaneFenManager.isChannelDebug()).build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "init success: ");
                        ADS_INIT = true;
                        loadInsertAd();
                        call.doInitNext();
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.d(TAG, "init fail: " + code);
                        call.doInitNext();
                    }
                });
    }

    @Override
    public void onCreateActivity(Activity that) {
        super.onCreateActivity(that);
        gameActivity = that;
    }

    /**
     * Splash and interstitial ads are switched off: the has* checks return false, and the show
     * methods only log.
     */
    @Override
    public boolean hasSplashAd() {
        return false;
    }

    @Override
    public void showSplashAd(Activity that, IAdAllCallBackListener callBack) {
        Log.d(TAG, "showSplashAd: ");
    }

    @Override
    public String getName() {
        return "miads";
    }

    private void loadInsertAd() {
        Log.e(TAG, "loadInsertAd: ignore" );
    }

    @Override
    public boolean hasInertAd() {
        return false;
    }

    private void showInsertAd() {
        Log.d(TAG, "showInsertAd: ignore");
    }

    InterstitialAd interstitialAd;
    boolean interstitialAdLoadSuccess = false;
    IAdAllCallBackListener insertAdCallback;

    @Override
    public boolean hasInertFullAd() {
        return false;
    }

    @Override
    public void showInsertFullAd(Activity self, IAdAllCallBackListener callBack) {
        Log.e(TAG, "showInsertFullAd: ignore");
    }

    @Override
    public void showInsertAd(Activity self, IAdAllCallBackListener callBack) {
        Log.d(TAG, "showNativeAd: ignore");
    }

    @Override
    public boolean hasVideoAd() {
        // True only after a successful SDK start and with a non-empty video id from config.
        return ADS_INIT && !TextUtils.isEmpty(VIDEO_ID);
    }

    @Override
    public void registVideoAdsState(IRewardAdsChanged call) {
        videoStateListener = call;
    }

    IRewardAdsChanged videoStateListener;

    /**
     * Load state: preloadingVideo is set while a request is running, and isRewardLoadComplete is
     * set while a loaded ad is waiting to be shown.
     */
    boolean isRewardLoadComplete = false;
    boolean preloadingVideo = false;

    @Override
    public void preloadVideo() {
        Log.d(TAG, "preloadVideo: preloadingVideo= " + preloadingVideo + ",isRewardLoadComplete= " + isRewardLoadComplete);

        // Stops a second request while one is loading or an ad is already waiting.
        if (preloadingVideo || isRewardLoadComplete) {
            return;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;

        // Landscape sets image size, portrait sets view size; both use 1920x1080 in matching
        // orientation.
        if (quaneFenManager.getOrientation() == QuaneFenManager.ScreenOrientation.LANDSCAPE) {
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
        } else {
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        }
        adConfig.setRewardVideoActivity(gameActivity);// 应用的视频播放页面
        MMAdRewardVideo rewardVideo = new MMAdRewardVideo(gameActivity, VIDEO_ID);
        rewardVideo.onCreate();
        // Set before load so that a call made during the request returns early at the guard.
        preloadingVideo = true;
        rewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
                preloadingVideo = false;
                //广告请求成功，无填充时rewardVideoAd为null
                if (rewardVideoAd != null) {
                    Log.d(TAG, "preloadVideo onAdLoadSuccess: ");
                    isRewardLoadComplete = true;
                    MIAdsImpl.this.rewardVideoAd = rewardVideoAd;
                    if (videoAdCallback != null) {
                        videoAdCallback.onAdReady();
                    }
                    if (videoStateListener != null) {
                        Log.d(TAG, "onVideoLoaded: 状态改变");
                        videoStateListener.onStateChange(isRewardLoadComplete);
                    }
                } else {
                    // A null ad means no fill: isRewardLoadComplete stays false, and the state
                    // listener is not told.
                    Log.e(TAG, "preloadVideo 广告请求成功，但无填充");
                    if (videoAdCallback != null) {
                        videoAdCallback.onAdFailed("无填充");
                    }

                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                //广告加载失败
                Log.e(TAG, "preloadVideo 广告加载失败" + error.toString());
                reportErrorInfo(REPORT_TAG, "激励视频-预加载： 加载失败= " + error.toString());
                // Clearing both flags lets the next preloadVideo call send a new request.
                isRewardLoadComplete = false;
                preloadingVideo = false;
            }
        });
    }

    MMRewardVideoAd rewardVideoAd;

    void showVideoAd() {
        // With no ready ad, the caller gets onAdFailed("-1") and a preload starts, so a later
        // request can succeed.
        if (rewardVideoAd == null || !isRewardLoadComplete) {
            Log.e(TAG, "showVideoAd: err 未加载或加载未完成,已执行预加载");
            if (videoAdCallback != null) {
                videoAdCallback.onAdFailed("-1");
            }
            preloadVideo();
            return;
        }
        Log.d(TAG, "showVideo: ");
        // Cleared before the ad is shown, so isLoadedVideoAd and another showVideoAd call cannot
        // reuse the same ad.
        isRewardLoadComplete = false;
        rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd rewardVideoAd) {
                Log.d(TAG, "showVideo onAdShown: ");
                if (videoAdCallback != null) {
                    videoAdCallback.onAdShow();
                }
                // Once shown, the ad is dropped and the next one is preloaded; the guard lets this
                // through because both flags are false by now.
                MIAdsImpl.this.rewardVideoAd = null;
                MIAdsImpl.this.preloadVideo();
            }

            @Override
            public void onAdClicked(MMRewardVideoAd rewardVideoAd) {
                Log.d(TAG, "showVideo onAdClicked: ");
                if (videoAdCallback != null) {
                    videoAdCallback.onAdClick();
                }
            }

            @Override
            public void onAdError(MMRewardVideoAd rewardVideoAd, MMAdError error) {
                Log.d(TAG, "showVideo onAdError: " + error.toString());
                if (videoAdCallback != null) {
                    videoAdCallback.onAdFailed(error.toString());
                }
                // A playback error also drops the ad and preloads again, just as a shown ad does.
                MIAdsImpl.this.rewardVideoAd = null;
                MIAdsImpl.this.preloadVideo();
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd rewardVideoAd) {
                Log.d(TAG, "showVideo onAdVideoComplete: ");
            }

            @Override
            public void onAdClosed(MMRewardVideoAd rewardVideoAd) {
                Log.d(TAG, "showVideo onAdClosed: ");
                if (videoAdCallback != null) {
                    videoAdCallback.onAdClose();
                }
                // 广告关闭回调
            }

            @Override
            public void onAdReward(MMRewardVideoAd rewardVideoAd, MMAdReward reward) {
                Log.d(TAG, "showVideo onAdReward: ");
                if (videoAdCallback != null) {
                    // The reward event is reported as onVideoPlayComplete. Closing and skipping
                    // both report onAdClose, so a skipped ad earns no completion callback from
                    // here.
                    videoAdCallback.onVideoPlayComplete();
                }
                // 广告奖励回调，通知视频播放完成
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd rewardVideoAd) {
                Log.d(TAG, "showVideo onAdVideoSkipped: ");
                if (videoAdCallback != null) {
                    videoAdCallback.onAdClose();
                }
                // 广告视频跳过回调
            }
        });

        rewardVideoAd.showAd(gameActivity);

    }


    IAdAllCallBackListener videoAdCallback;

    @Override
    public void showVideoAd(Activity self, IAdAllCallBackListener callBack) {
        Log.d(TAG, "showVideoAd: " + isRewardLoadComplete);
        // The callback is stored on the instance, so a later call replaces it for any ad still in
        // progress.
        videoAdCallback = callBack;
        // Both grant and denial go on to show the ad; the permission request only delays the show.
        checkAndRequestPermissions48h(self, REQ_PERMISSION_CODE, new IPMCallBack() {
            @Override
            public void onPermissionGrant() {
                Log.d(TAG, "onPermissionGrant: true");
                showVideoAd();
            }

            @Override
            public void PermissionDenied(String info) {
                Log.d(TAG, "PermissionDenied: false");
                showVideoAd();
            }
        }, REQ_PERMISSION_KEY);
    }

    @Override
    public boolean isLoadedVideoAd() {
        // Besides answering, a not-ready result starts a preload, so polling this method also
        // fetches the ad.
        if (rewardVideoAd == null || !isRewardLoadComplete) {
            preloadVideo();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected ArrayList<String> addMustPMList() {
        // An anonymous ArrayList subclass filled in its initializer; it yields one permission,
        // phone state, as required.
        return new ArrayList<String>() {{
            add(Manifest.permission.READ_PHONE_STATE);
        }};
    }
}
