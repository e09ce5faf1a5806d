/*
 * Opens WeChat mini programs through the WeChat OpenSDK and records in a separate "lock"
 * preferences file that the main one was launched. toWxProgram sets that flag before it sends the
 * launch request, and getWxData reads the flag back, defaulting to false.
 */
package com.mellario.idphotomaker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellario.idphotomaker.MyApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxUtil {
    public static void toWxProgram() {
        SetWxData(true);
        String appID = "YOUR_WX_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getContext(), appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Unlike toWxProgram, this leaves the launch flag untouched.
     */
    public static void toHairWxProgram() {
        String appID = "YOUR_HAIR_WX_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getContext(), appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_HAIR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    public static boolean getWxData() {
        return MyApplication.getContext().getSharedPreferences("lock", Context.MODE_PRIVATE).getBoolean("getTiaozhuan", false);
    }

    public static void SetWxData(boolean getTiaozhuan) {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("lock", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("getTiaozhuan", getTiaozhuan);
        // commit() writes synchronously, so the flag is stored before toWxProgram goes on to send
        // its request.
        edit.commit();
    }
}
