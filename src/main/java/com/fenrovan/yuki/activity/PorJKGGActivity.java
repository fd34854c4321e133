package com.fenrovan.yuki.activity;

/**
 * The game health notice in portrait (see the manifest).
 */
public class PorJKGGActivity extends LandJKGGActivity {
}
