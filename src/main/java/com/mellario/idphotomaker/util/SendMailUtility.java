/*
 * Builds a support email that carries app and device details and opens the system chooser to send
 * it. A lazily created singleton holds the Context it was first given. sendEmail puts the app
 * version name, device model, OS release and SDK value into the subject, then passes recipient,
 * subject, body and chooser title to the private overload, which wraps an ACTION_SEND intent in a
 * chooser.
 */
package com.mellario.idphotomaker.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mellario.idphotomaker.R;

/**
 * 发送邮件
 */
public class SendMailUtility {

    private String appID = "";
    private static final String MAIL_ADDRESS = "support@mail.example";
    private String appVersion = "";
    private String deviceModel = "";
    private String deviceSystemVersion;
    private Context context;
    private static SendMailUtility instance = null;

    private SendMailUtility(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored. Later calls return the same instance whatever
     * context they pass.
     */
    public static SendMailUtility getInstance(Context context) {
        if (instance == null) {
            synchronized (SendMailUtility.class) {
                if (instance == null) {
                    instance = new SendMailUtility(context);
                }
            }
        }
        return instance;
    }

    /**
     * 发送邮件
     */
    public void sendEmail() {
        // These fields are refreshed on each call. The subject takes the shape "label -
        // appName(versionName)(model, release, sdk)", and a failed version lookup shows up as
        // "()".
        appVersion = getAppVersionName(context);
        deviceModel = android.os.Build.MODEL;
        deviceSystemVersion = android.os.Build.VERSION.RELEASE;
        String subject = context.getResources().getString(R.string.setting_group_zero_child_zero)
                + " - " + context.getResources().getString(R.string.app_name)
                + "(" + appVersion + ")" + "(" + deviceModel + ", " + deviceSystemVersion + ", " + android.os.Build
                .VERSION.SDK + ")";
        String[] email = new String[]{MAIL_ADDRESS};
        String chooserTitle = context.getResources().getString(R.string.CHOOSE_CLIENT_TO_SENDMESSAGE);
        sendEmail(email, subject, context.getResources().getString(R.string.MESSAGE_ISSUES_DESCRIPTION),
                chooserTitle);
    }

    /**
     * 返回手机型号,SDK,系统版本,软件版本
     */
    private String getHandSetInfo() {
        // Holds the same device details as the subject, labeled in Chinese and separated by
        // commas.
        String handSetInfo =
                "手机型号:" + android.os.Build.MODEL + ",SDK版本:" + android.os.Build.VERSION.SDK + ",系统版本:" + android
                        .os.Build.VERSION.RELEASE + ",软件版本:" + getAppVersionName(context);
        return handSetInfo;

    }

    /**
     * 获取应用程序版本号
     */
    private String getAppVersionName(Context context) {
        // Stays empty if the package lookup throws. In that case the exception is only printed.
        String versionName = "";

        try {
            // ---get the package info---
            String pkName = context.getPackageName();


            PackageManager pm = context.getPackageManager();

            PackageInfo pi = pm.getPackageInfo(pkName, 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void sendEmail(String[] email, String subject, String message, String chooserTitle) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser toward email clients.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        // If context is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK, which is not set here.
        context.startActivity(Intent.createChooser(emailIntent, chooserTitle));
    }
}
