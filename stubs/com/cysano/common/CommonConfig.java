/*
 * Stand-in for the ad settings of the maker's common library: the fields the application
 * assigns; no ad network reads them here.
 */
package com.cysano.common;

public class CommonConfig {
    public static CommonConfig sharedCommonConfig = new CommonConfig();

    public boolean isDebug;
    public boolean isShowOtherAd;
    public boolean isShowSplash;

    public String bannerAdName;
    public String floatAdName;
    public String nativeLAdName;
    public String nativeSAdName;
    public String nativeMAdName;
    public String vedioAdName;
    public String splashAdName;
    public String interstitialAdName;

    public String floatAdUnitID4tuia;
    public String splashAdUnitID4Adtuia;
    public String nativeAdUnitID420H4tuia;

    public String appID4Admob;
    public String bannerAdUnitID4Admob;
    public String nativeAdUnitID4Admob;
    public String nativeAdUnitID132H4Admob;
    public String nativeAdUnitID250H4Admob;
    public String splashAdUnitID4Admob;
    public String interstitialAdUnitID4Admob;

    public String appID4XiaoMi;
    public String bannerAdUnitID4XiaoMi;
    public String nativeAdUnitID4XiaoMi;
    public String nativeAdUnitID132H4XiaoMi;
    public String nativeAdUnitID250H4XiaoMi;
    public String splashAdUnitID4XiaoMi;
    public String interstitialAdUnitID4XiaoMi;

    public String appID4Tencent;
    public String bannerAdUnitID4Tencent;
    public String nativeAdUnitID4Tencent;
    public String nativeAdUnitID132H4Tencent;
    public String nativeAdUnitID250H4Tencent;
    public String splashAdUnitID4Tencent;
    public String interstitialAdUnitID4Tencent;

    public int numberOfTimesToPresentInterstitial;
    public String[] testDevices;
    public boolean shouldComfirmBeforeDownloadAppOnBannerViewClick;
    public boolean shouldComfirmBeforeDownloadAppOnSplashAdClick;
    public boolean shouldComfirmBeforeDownloadAppOnOtherAdViewClick;
    public String market;
    public String umengAppKey;
}
