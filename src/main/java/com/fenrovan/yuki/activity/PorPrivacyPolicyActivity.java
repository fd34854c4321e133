package com.fenrovan.yuki.activity;

/**
 * The privacy screen in portrait (see the manifest).
 */
public class PorPrivacyPolicyActivity extends PrivacyPolicyActivity {
}
