package com.fenrovan.yuki.example;

/**
 * The example game's build settings, as the game's build would generate them: the plugins the
 * library loads and their settings. The order server and analytics point at this machine.
 */
public final class BuildConfig {
    public static final int ORDER_SERVER_PORT = 18710;
    public static final String YUKI_PLUGINS = "com.fenrovan.yuki.library.MIImpl"
            + "#com.fenrovan.yuki.library.MIAdsImpl"
            + "#com.fenrovan.yuki.library.PayOrderImpl"
            + "#com.quanefen.analytics.AnalyticsImpl";
    public static final String SCREEN_ORIENTATION_PORTRAIT = "false";
    public static final String BC_InsertAdInterval = "30";
    public static final String MIADS_BC_APP_ID = "2882303761520000001";
    public static final String MIADS_BC_SPLASH_ID = "";
    public static final String MIADS_BC_NATIVE_ID = "";
    public static final String MIADS_BC_INSERT_ID = "";
    public static final String MIADS_BC_VIDEO_ID = "example_reward_video";
    public static final String MIADS_BC_IS_DEPUTY = "";
    public static final String YUKI_ORDER_DELIVERY_URL = "http://127.0.0.1:" + ORDER_SERVER_PORT + "/delivery";
    public static final String YUKI_ORDER_NOTIFY_DELIVERY_URL = "http://127.0.0.1:" + ORDER_SERVER_PORT + "/notifyDelivery";
    public static final String YUKI_ORDER_QUERY_UNDELIVERED_URL = "http://127.0.0.1:" + ORDER_SERVER_PORT + "/queryUndelivered";
    public static final String YUKI_ANALYTICS_URL = "http://127.0.0.1:" + ORDER_SERVER_PORT + "/analytics";
}
