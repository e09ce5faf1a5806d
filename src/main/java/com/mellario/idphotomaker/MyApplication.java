/*
 * Builds the shared ad and payment settings once at process start, then starts the common library,
 * analytics and the feedback screen. onCreate fills the CommonConfig singleton from build
 * constants and literal IDs, then lets flavor checks overwrite some of those defaults. For every
 * flavor but the one excluded at the payment check, it sets payment credentials and chooses ad
 * visibility by whether a purchased product is still valid. Only after all of this does it call
 * Common.initialize. A static context captured in the constructor lets code without its own
 * Context reach the application through getContext.
 */
package com.mellario.idphotomaker;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.example.talkingdata.TalkingData;
import com.cysano.common.CommonConfig;
import com.cysano.common.feedback.activity.FeedbackInputActivity;
import com.cysano.common.util.Common;
import com.cysano.paycommon.PayCommonConfig;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    /**
     * Static so that getContext works from anywhere. It is first set in the constructor, so it is
     * non-null as soon as the Application object exists, even before onCreate runs.
     */
    private static Context mContext;
    public MyApplication() {
        super();
        mContext = this;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        //请加上original id 没有的为“”
        CommonConfig.sharedCommonConfig.isDebug = BuildConfig.DEBUG;
        // Placement names are copied from build-type fields in BuildConfig, so changing them means
        // changing the build type rather than this file.
        CommonConfig.sharedCommonConfig.bannerAdName = BuildConfig.bannerAdName;
        CommonConfig.sharedCommonConfig.floatAdName = BuildConfig.floatAdName;

        CommonConfig.sharedCommonConfig.nativeLAdName = BuildConfig.nativeLAdName;
        CommonConfig.sharedCommonConfig.nativeSAdName = BuildConfig.nativeSAdName;
        CommonConfig.sharedCommonConfig.nativeMAdName = BuildConfig.nativeMAdName;
        CommonConfig.sharedCommonConfig.vedioAdName = BuildConfig.vedioAdName;
        CommonConfig.sharedCommonConfig.splashAdName = BuildConfig.splashAdName;
        CommonConfig.sharedCommonConfig.interstitialAdName = BuildConfig.interstitialAdName;

        //如果是tuia请加上original id 没有的为“”
        CommonConfig.sharedCommonConfig.floatAdUnitID4tuia = "YOUR_TUIA_FLOAT_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.splashAdUnitID4Adtuia = "YOUR_TUIA_SPLASH_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.nativeAdUnitID420H4tuia = "YOUR_TUIA_NATIVE_AD_UNIT_ID";
        //如果是admob请加上original id 不需要的为“”
        CommonConfig.sharedCommonConfig.appID4Admob = "YOUR_ADMOB_APP_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4Admob = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.nativeAdUnitID4Admob = "";
        CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Admob = "";
        CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Admob = "";
        CommonConfig.sharedCommonConfig.splashAdUnitID4Admob = "YOUR_ADMOB_SPLASH_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.interstitialAdUnitID4Admob = "";
        //如果是小米请加上original id 不需要的为“”
        CommonConfig.sharedCommonConfig.appID4XiaoMi = "YOUR_XIAOMI_APP_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4XiaoMi = "YOUR_XIAOMI_BANNER_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.nativeAdUnitID4XiaoMi = "";
        CommonConfig.sharedCommonConfig.nativeAdUnitID132H4XiaoMi = "";
        CommonConfig.sharedCommonConfig.nativeAdUnitID250H4XiaoMi = "";
        CommonConfig.sharedCommonConfig.splashAdUnitID4XiaoMi = "YOUR_XIAOMI_SPLASH_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.interstitialAdUnitID4XiaoMi = "";

        //如果是腾讯请加上appID和original id 不需要的为“”
        CommonConfig.sharedCommonConfig.appID4Tencent = "YOUR_TENCENT_APP_ID";
        // These assignments act as defaults for the fields ending in 4Tencent. The flavor blocks
        // below overwrite them afterwards, so moving these lines after the flavor checks would
        // undo every override.
        CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent = "YOUR_TENCENT_BANNER_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent ="";
        CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent = "";
        CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent= "YOUR_TENCENT_SPLASH_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent = "YOUR_TENCENT_INTERSTITIAL_AD_UNIT_ID";


        //VIVO特殊处理
        if (BuildConfig.FLAVOR.equalsIgnoreCase("vivo")) {
            // Each override runs only when FLAVOR matches ignoring case. The three flavor strings
            // differ, so at most one of these blocks can apply to a given build.
            CommonConfig.sharedCommonConfig.appID4Tencent = "YOUR_TENCENT_APP_ID";
            CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent = "YOUR_TENCENT_BANNER_AD_UNIT_ID";
            CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent ="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent = "";
            CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent= "YOUR_TENCENT_SPLASH_AD_UNIT_ID";
            CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent = "YOUR_TENCENT_INTERSTITIAL_AD_UNIT_ID";
        }
        //华为渠道特殊处理
        if (BuildConfig.FLAVOR.equalsIgnoreCase("huawei")) {
            //如果是腾讯请加上appID和original id 不需要的为“”
            CommonConfig.sharedCommonConfig.appID4Tencent = "YOUR_TENCENT_APP_ID";
            // Unlike the defaults, this block also assigns nativeAdUnitID4Tencent, so that field
            // differs by flavor as well.
            CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent = "YOUR_TENCENT_HUAWEI_BANNER_AD_UNIT_ID";
            CommonConfig.sharedCommonConfig.nativeAdUnitID4Tencent = "";
            CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent = "";
            CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent = "";
            CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent = "YOUR_TENCENT_HUAWEI_SPLASH_AD_UNIT_ID";
            //华为渠道插页ID
            CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent = "YOUR_TENCENT_HUAWEI_INTERSTITIAL_AD_UNIT_ID";
        }
        //OPPO特殊处理
       if (BuildConfig.FLAVOR.equalsIgnoreCase("oppo")) {
            CommonConfig.sharedCommonConfig.appID4Tencent = "YOUR_TENCENT_APP_ID";
            CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent = "YOUR_TENCENT_OPPO_BANNER_AD_UNIT_ID";
            CommonConfig.sharedCommonConfig.nativeAdUnitID4Tencent = "";
            CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent = "";
            CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent = "";
            CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent = "YOUR_TENCENT_OPPO_SPLASH_AD_UNIT_ID";
            //OPPO渠道插页ID
            CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent = "YOUR_TENCENT_OPPO_INTERSTITIAL_AD_UNIT_ID";
        }


        //插页频率
        CommonConfig.sharedCommonConfig.numberOfTimesToPresentInterstitial	 = 500;
        //admob测试设备ID
        CommonConfig.sharedCommonConfig.testDevices = new String[]{
                "2C7051C179D611A65CB34AED3255F136",
                "9E8A18C2A04EA50F41F258354D86601F",
                "7D08A034F6946BED1E0EF80F61A71124",
                "1FB61E9F3F955A3DEF1F1DCA2CD2C510",
                "226FF93D678B6499DF2DAA0AE56802F1",
                "181F363C876857CE4F79750F6A10D3AA"};
        //Banner广告下载APK前是否显示确认对话框（可选）
        CommonConfig.sharedCommonConfig.shouldComfirmBeforeDownloadAppOnBannerViewClick = BuildConfig.showComfirmBeforeDownloadAppOnBannerViewClick;
        //SplashAd广告下载APK前是否显示确认对话框（可选）
        CommonConfig.sharedCommonConfig.shouldComfirmBeforeDownloadAppOnSplashAdClick = BuildConfig.showComfirmBeforeDownloadAppOnSplashAdClick;
        //Interstitial,Float,Native广告下载APK前是否显示确认对话框（可选）
        CommonConfig.sharedCommonConfig.shouldComfirmBeforeDownloadAppOnOtherAdViewClick	 = BuildConfig.shouldComfirmBeforeDownloadAppOnOtherAdViewClick;
        //市场标识符
        CommonConfig.sharedCommonConfig.market = BuildConfig.FLAVOR;
        CommonConfig.sharedCommonConfig.umengAppKey = "YOUR_UMENG_APP_KEY";
        // FLAVOR is a compile-time constant. With its generated value, this branch runs and none
        // of the three override blocks above match. For the excluded flavor, the payment fields,
        // isShowOtherAd and isShowSplash are never assigned here and keep whatever values
        // CommonConfig already holds.
        if (!BuildConfig.FLAVOR.equalsIgnoreCase("googlePlay")) {
            //支付宝的APPID
            PayCommonConfig.APPID = "YOUR_ALIPAY_APP_ID";

            //微信的APPID，
            PayCommonConfig.wxAppId = WxPayConfig.WX_APPID;
            //微信的商户ID，
            PayCommonConfig.wxMchId = WxPayConfig.WX_MCH_ID;
            //微信的商户Key，
            PayCommonConfig.wxMchKey = WxPayConfig.WX_MCH_KEY;
            //支付宝的私钥RSA2的，
            PayCommonConfig.RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";
            // flavorName receives the same value as market above, so the ad and payment configs
            // agree on the channel.
            PayCommonConfig.sharedCommonConfig.flavorName = BuildConfig.FLAVOR;
            PayCommonConfig.sharedCommonConfig.orderInformation = "证件照";
            //月包价格
            PayCommonConfig.ONEMONTH_PRICE = 3.99;

            // The validity check is passed the Application itself as context. A valid product
            // turns off other ads, while isShowSplash is set to true in both branches, so only
            // isShowOtherAd depends on the result. The check runs once per onCreate, so this code
            // does not react to later purchases or expiry.
            if(PayCommonConfig.sharedCommonConfig.getProductIsValid(this)){
                //会员不显示其他广告
                CommonConfig.sharedCommonConfig.isShowOtherAd = false;
                CommonConfig.sharedCommonConfig.isShowSplash = true;
            }else {
                //非会员显示其他广告
                CommonConfig.sharedCommonConfig.isShowOtherAd = true;
                CommonConfig.sharedCommonConfig.isShowSplash = true;
            }
        }
        // Called only after every config field above is assigned, so anything it reads from the
        // shared configs sees the final, flavor-adjusted values.
        Common.initialize(this);

        //TalkingData
        TalkingData.init(this);
        //反馈页应用名称与设备ID
        FeedbackInputActivity.APP_NAME = getString(R.string.app_name);
        // Application.onCreate runs before any activity, so the feedback screen's static name and
        // device ID are set before that screen can open. ANDROID_ID is read through the
        // application context's content resolver and stored once per process.
        FeedbackInputActivity.DEVICE_ID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    /**
     * Returns the most recently stored context: the Application set in the constructor, or its
     * getApplicationContext() after onLowMemory has run.
     */
    public static Context getContext() {
        return mContext;
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Replaces the static context with the application context, so getContext callers keep
        // receiving an application-scoped Context rather than anything tied to an activity.
        mContext = getApplicationContext();
    }
}
