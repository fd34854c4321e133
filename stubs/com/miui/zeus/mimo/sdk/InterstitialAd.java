// STAND-IN for the Mi ad SDK, which cannot be had here (see README); not the real code.
package com.miui.zeus.mimo.sdk;

/**
 * STAND-IN for the Mi ad SDK's interstitial ad; the library only holds a field of this type.
 */
public class InterstitialAd {
}
