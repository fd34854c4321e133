package com.fenrovan.yuki.activity;

/**
 * The splash screen in portrait (see the manifest).
 */
public class PorSplashActivity extends LandSplashActivity {
}
