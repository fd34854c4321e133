package com.fenrovan.yuki.activity;

/**
 * The privacy screen in landscape (see the manifest).
 */
public class LandPrivacyPolicyActivity extends PrivacyPolicyActivity {
}
