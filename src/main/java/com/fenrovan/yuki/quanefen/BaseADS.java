/*
 * Base for ad plugins: marks the plugin as an AD type that is enabled and not deputy. Banner calls
 * do nothing, and instream ads and personal recommendation are answered at once.
 * checkAndRequestPermissions48h and onRequestPermissionsResult work as a pair through
 * pmRequestCode and pmCallBack, which hold the single pending request; a second request made
 * before the answer replaces the first. Subclasses name the permissions they need through
 * addMustPMList.
 */
package com.fenrovan.yuki.quanefen;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.fenrovan.yuki.util.SharedInfoService;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Defaults for ad plugins, and the permission request that is asked at most once in 48 hours.
 */
public abstract class BaseADS extends BasePlugin implements IAds {
    /**
     * 48 × 60 × 60 × 1000 = 172,800,000 ms.
     */
    private static final long PERMISSION_ASK_INTERVAL = 48L * 60 * 60 * 1000;
    private int pmRequestCode;
    private IPMCallBack pmCallBack;

    @Override
    public QuaneFenManager.PluginType getType() {
        return QuaneFenManager.PluginType.AD;
    }

    @Override
    public boolean isEnabeld() {
        return true;
    }

    @Override
    public boolean isDeputy() {
        return false;
    }

    @Override
    public void showBannerAd(int adIndex) {
    }

    @Override
    public void removeBannerAd() {
    }

    @Override
    public void setAdIndex(int index) {
    }

    @Override
    public void showInstreamAd(Activity activity, IAdAllCallBackListener callBack) {
        // Instream ads are refused at once through the callback.
        callBack.onAdFailed("not support");
    }

    @Override
    public void setPersonalRecommend(boolean allow, IPersonalRecommendListener call) {
        call.onSuccess();
    }

    /**
     * Permissions the plugin needs before it shows its ads.
     */
    protected ArrayList<String> addMustPMList() {
        return new ArrayList<>();
    }

    /**
     * Grants at once when every permission is held. Otherwise asks for the missing ones, unless
     * this key asked less than 48 hours ago; the answer arrives in onRequestPermissionsResult.
     */
    protected void checkAndRequestPermissions48h(Activity activity, int requestCode, IPMCallBack call, String key) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : addMustPMList()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            call.onPermissionGrant();
            return;
        }
        SharedInfoService sp = SharedInfoService.getInstance(activity);
        long now = System.currentTimeMillis();
        // Example: asked at hour 0 and refused, a call at hour 10 is denied without asking, and
        // one at hour 49 asks again. A stored time later than now also lands here.
        if (now - sp.getLong(key, 0) < PERMISSION_ASK_INTERVAL) {
            call.PermissionDenied("asked within 48h: " + missing);
            return;
        }
        // The time is saved before asking, so the 48-hour window runs from the ask, whatever the
        // answer.
        sp.setLong(key, now);
        pmRequestCode = requestCode;
        pmCallBack = call;
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (pmCallBack == null || requestCode != pmRequestCode) {
            return;
        }
        IPMCallBack call = pmCallBack;
        // Cleared before the callback, so a repeated result for the same code is ignored.
        pmCallBack = null;
        // An empty result means the request was interrupted, which counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            call.onPermissionGrant();
        } else {
            // The message lists all the requested permissions, not just the refused ones.
            call.PermissionDenied(Arrays.toString(permissions));
        }
    }
}
