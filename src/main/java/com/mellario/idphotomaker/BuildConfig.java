package com.mellario.idphotomaker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.mellario.idphotomaker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 125;
  public static final String VERSION_NAME = "16.0.5";
  // Fields from build type: release
  public static final String bannerAdName = "";
  public static final String floatAdName = "";
  public static final String interstitialAdName = "";
  public static final String nativeLAdName = "";
  public static final String nativeMAdName = "";
  public static final String nativeSAdName = "";
  public static final boolean shouldComfirmBeforeDownloadAppOnOtherAdViewClick = false;
  public static final boolean showComfirmBeforeDownloadAppOnBannerViewClick = false;
  public static final boolean showComfirmBeforeDownloadAppOnSplashAdClick = false;
  public static final String splashAdName = "";
  public static final String vedioAdName = "";
}
