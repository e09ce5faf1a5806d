package com.mellario.idphotomaker;

//微信支付商户信息
public class WxPayConfig {
    //AppID（应用ID）
    public static String WX_APPID = "YOUR_WX_APP_ID";
    //微信支付商户号
    public static String WX_MCH_ID = "YOUR_WX_MCH_ID";
    //微信支付商户秘钥
    public static String WX_MCH_KEY = "YOUR_WX_MCH_KEY";
}
