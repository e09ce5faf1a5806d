/*
 * Stand-in for the pay settings of the maker's common library: billing is not rebuilt, so the
 * product is never valid and every purchase ends in payFailure.
 */
package com.cysano.paycommon;

import android.app.Activity;
import android.content.Context;

import com.cysano.paycommon.aliPay.PayCallBack;

public class PayCommonConfig {
    public static PayCommonConfig sharedCommonConfig = new PayCommonConfig();

    public static String APPID;
    public static String wxAppId;
    public static String wxMchId;
    public static String wxMchKey;
    public static String RSA2_PRIVATE;
    public static double ONEMONTH_PRICE;
    public static double LIFETIME_PRICE;

    public String flavorName;
    public String orderInformation;

    public boolean getProductIsValid(Context context) {
        return false;
    }

    public void alipay(String product, Activity activity, PayCallBack payCallBack) {
        payCallBack.payFailure("unpaid: no billing service");
    }

    public void dissmissDialog() {
    }
}
