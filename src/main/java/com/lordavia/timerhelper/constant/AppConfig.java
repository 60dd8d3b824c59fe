/*
 * Collects compile-time constants shared across the app: analytics tracking IDs for the free and
 * pro builds, and ad unit IDs with separate release and test variants. It also holds the
 * distribution channel name, store link prefixes and the share preview image addresses.
 */
package com.lordavia.timerhelper.constant;

/**
 * 版本配置，包括渠道号、第三方广告ID、是否付费版等
 */
public class AppConfig {
    //Google Analytics ID
    public static final String GA_TRACKINGID = "UA-XXXXXXXX-1";
    public static final String GA_PRO_TRACKINGID = "UA-XXXXXXXX-2";

    //广告
    public static final String INTERSTITIALAD_RELEASE_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String INTERSTITIALAD_TEST_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String ADMOB_RELEASE_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    public static final String ADMOB_TEST_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    //各版本渠道号
    public static final String CHANNEL_GOOGLEPLAY = "CHANNEL_GOOGLEPLAY";

    //市场信息
    public static final String APP_DEVELOPER = "ExampleDeveloper";
    /**
     * Each store prefix ends in its query key, so callers append a package or publisher name, for
     * example APP_MARKET_URL_PERFIX + PRO_VERSION_ID for the pro version's store page.
     */
    public static final String APP_MARKET_URL_PERFIX = "market://details?id=";
    public static final String APP_MARKET_URL_PREFIX_SEARCH = "market://search?q=pub:";
    public static final String GOOGLE_PLAY_URL_PERFIX = "https://play.google.com/store/apps/details?id=";

    public static final String PRO_VERSION_ID = "com.lordavia.pro.timer";

    //优惠码地址
    public static final String APP_COUPON_URL = "http://coupon.example/";

    //分享时的预览图
    protected static final String APP_SHARE_ICON_URL = "http://icons.example:8180/share/app_icon_free.png";
    /**
     * Both icon addresses are protected and reachable from this package;
     * NetworkConfig.getDefaultSetting picks one of them by build flavor.
     */
    protected static final String APP_PRO_SHARE_ICON_URL = "http://icons.example:8180/share/app_icon_pro.png";
}
