/*
 * Runs the app's main screen. It routes every tapped view through one click handler, keeps a
 * remaining-shot count in shared preferences under "VIP_FILM" that decides whether the capture
 * camera may open, and starts a payment dialog whose result arrives either through the payCallBack
 * field or as a WxPayEvent posted on EventBus; both success paths set the count to 3. Camera and
 * storage permissions are requested with distinct codes, and their results decide which camera
 * target ("FilmPreviewActivity" or "other") opens. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, and it hands its ad container views to the base class
 * through the getters at the end.
 */
package com.mellario.idphotomaker.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.talkingdata.TalkingData;
import com.cysano.common.BaseActivity;
import com.cysano.common.feedback.activity.CustomAdActivity;
import com.cysano.common.feedback.activity.FeedbackInputActivity;
import com.cysano.common.feedback.activity.WenJuanActivity;
import com.cysano.common.rate.AppRater;
import com.cysano.common.util.Preferences;
import com.cysano.paycommon.PayCommonConfig;
import com.cysano.paycommon.aliPay.PayCallBack;
import com.cysano.paycommon.payWindow.PayDialog;
import com.cysano.paycommon.weChat.WxPayEvent;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.dialog.AttendanceDiaLog;
import com.mellario.idphotomaker.dialog.ProfessionalDiaLog;
import com.mellario.idphotomaker.dialog.PuTongDiaLog;
import com.mellario.idphotomaker.dialog.VipDiaLog;
import com.mellario.idphotomaker.util.CameraUtil;
import com.mellario.idphotomaker.util.FileUtil;
import com.mellario.idphotomaker.util.SendMailUtility;
import com.mellario.idphotomaker.util.StatusBarUtils;
import com.mellario.idphotomaker.util.WxUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Each listed view gets this activity as its click listener, so onClick is the single dispatch
 * point for the screen.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The request codes are distinct so that onRequestPermissionsResult and onActivityResult can
     * tell requests apart: 1901 asks for the camera for the capture target, 1903 for the "other"
     * target, 1902 for storage, and 900 is the gallery pick.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1902;
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 1901;
    private static final int REQUEST_CAMERA_PERMISSION_CODE_OTHER = 1903;
    private static final int START_CHOOSE_PHOTO_CODE = 900;
    private static final String TAG = MainActivity.class.getName();
    private ImageButton v_button;
    private ImageView settingImageView;
    private DrawerLayout drawer;
    private TextView tv_chishu;
    private LinearLayout left_drawer;
    private TextView lishijilu;
    private LinearLayout bannerViewContainer;
    private LinearLayout floating_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registration must happen here so that Event(WxPayEvent) can receive payment results; it
        // is paired with the guarded unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Exception tracking and init run before the first track call two lines below.
        ZhugeSDK.getInstance().openExceptionTrack();
        ZhugeSDK.getInstance().init(getApplicationContext());
        ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-onCreate");
        Log.e("SBI-->", "WXXXX");
        StatusBarUtils.setFullScreen(this, true);
        initView();
        // Asked once at startup; an explicit denial leads to showFinalDialog, whose only button
        // closes the screen.
        requestWritePermissions();

        //广告
        showBannerAd();
        showFloatAd();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Deleting the temp directory is file I/O, so it runs on a new background thread each time
        // the activity starts and keeps the main thread free.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteTempDirectory();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //显示剩余次数
        tv_chishu.setText(String.valueOf(Preferences.getSharedPreference().getValue("VIP_FILM", 0)));

        // bannerViewContainer stays null until getBannerView has looked it up, hence the null
        // check before it is hidden when the product is valid.
        if ((PayCommonConfig.sharedCommonConfig.getProductIsValid(this))) {
            if (bannerViewContainer != null) {
                bannerViewContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 动态获取写文件权限
     */
    private void requestWritePermissions() {
        // The request is made only when the permission is missing, so a user who already granted
        // it gets no callback and no dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    private void showFinalDialog() {
        // The dialog cannot be cancelled and ignores outside touches, so its one button, which
        // calls finish, is the only way to leave it.
        new MaterialDialog.Builder(this)
                .content(R.string.dialog_no_perssion)
                .positiveText(getResources().getString(R.string.camera_exit))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, which can happen when the request is interrupted, matches
        // no branch condition, so nothing happens for any code.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION_CODE:
                // After a grant, the capture camera opens directly, so the user does not have to
                // tap the button again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CameraUtil.getInstance().camera(this, "FilmPreviewActivity");
                } else {
                    Toast.makeText(this, R.string.toast_no_camera_permission, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // Only an explicit denial shows the exit dialog; a grant needs no further action.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showFinalDialog();
                }
                break;
            case REQUEST_CAMERA_PERMISSION_CODE_OTHER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CameraUtil.getInstance().camera(this, "other");
                } else {
                    Toast.makeText(this, R.string.toast_no_camera_permission, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must run after setContentView, because every findViewById here looks in that layout.
     */
    private void initView() {
        RelativeLayout weixin_xcx = (RelativeLayout) findViewById(R.id.weixin_xcx);
        weixin_xcx.setOnClickListener(this);
        ImageView wx_icon = (ImageView) findViewById(R.id.wx_icon);
        wx_icon.setOnClickListener(this);
        ImageView pf_button = (ImageView) findViewById(R.id.pf_button);
        pf_button.setOnClickListener(this);

        tv_chishu = (TextView) findViewById(R.id.tv_chishu);
        // The count defaults to 0 when nothing is stored; onResume sets the label again so it
        // shows changes made on other screens.
        tv_chishu.setText(String.valueOf(Preferences.getSharedPreference().getValue("VIP_FILM", 0)));

        //抽屉侧边栏事件
        left_drawer = (LinearLayout) findViewById(R.id.left_drawer);
        left_drawer.setOnClickListener(this);
        RelativeLayout rl_wenjuan = (RelativeLayout) findViewById(R.id.rl_wenjuan);
        rl_wenjuan.setOnClickListener(this);
        RelativeLayout qq_kefu = (RelativeLayout) findViewById(R.id.qq_kefu);
        qq_kefu.setOnClickListener(this);
        RelativeLayout rl_opinion = (RelativeLayout) findViewById(R.id.rl_opinion);
        rl_opinion.setOnClickListener(this);
        RelativeLayout rl_volume = (RelativeLayout) findViewById(R.id.rl_volume);
        rl_volume.setOnClickListener(this);
        RelativeLayout rl_pingfen = (RelativeLayout) findViewById(R.id.rl_pingfen);
        rl_pingfen.setOnClickListener(this);
        RelativeLayout rl_fuli = (RelativeLayout) findViewById(R.id.rl_fuli);
        rl_fuli.setOnClickListener(this);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        lishijilu = (TextView) findViewById(R.id.lishijilu);
        lishijilu.setOnClickListener(this);

        RelativeLayout professional = (RelativeLayout) findViewById(R.id.professional_id);
        professional.setOnClickListener(this);
        RelativeLayout takePhotoRl = (RelativeLayout) findViewById(R.id.take_photo_rl);
        takePhotoRl.setOnClickListener(this);
        RelativeLayout chooseFromPhoto = (RelativeLayout) findViewById(R.id.choose_from_photo_rl);
        chooseFromPhoto.setOnClickListener(this);
        settingImageView = (ImageView) findViewById(R.id.ic_setting);
        settingImageView.setOnClickListener(this);
        v_button = (ImageButton) findViewById(R.id.v_button);
        v_button.setOnClickListener(this);

        //gif动画
        findViewById(R.id.gif_main).setVisibility(View.VISIBLE);
        try {
            // An IOException from decoding the GIF resource is only printed, so a bad resource
            // does not stop the rest of the screen setup.
            GifDrawable gifFromResource = new GifDrawable(getResources(), R.drawable.shouzhi);
            gifFromResource.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.ic_setting:
                drawer.openDrawer(Gravity.LEFT);
                break;
            case R.id.v_button:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-VIP按钮");
                showVipDialog();
                break;
            case R.id.wx_icon:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-微信小程序");
                WxUtil.toWxProgram();
                break;
            case R.id.pf_button:
                //考勤
                final AttendanceDiaLog attendanceDiaLog = new AttendanceDiaLog(this,
                        new AttendanceDiaLog.OnClickCustomDialogListener() {
                            @Override
                            public void onQupingfengClick() {
                                AppRater.defaultAppRater.goRating(MainActivity.this);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                // The rating callback opens the app rater; the cancel callback is empty, so
                // closing the dialog has no other effect.
                attendanceDiaLog.show();
                break;
            case R.id.take_photo_rl:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-Remove界面跳转按钮");

                //权限判断
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    //第一次进入跳转
                    if (!(boolean) Preferences.getSharedPreference().getValue("FIRST_TIME_ENTER", false)) {
                        // While FIRST_TIME_ENTER is false, which is its default when nothing is
                        // stored, the capture camera opens without checking the shot count.
                        CameraUtil.getInstance().camera(this, "FilmPreviewActivity");
                        ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-第一次进入-Remove界面跳转按钮");
                    } else {
                        //获取可用拍摄张数
                        if ((int) Preferences.getSharedPreference().getValue("VIP_FILM", 0) != 0
                                && (int) Preferences.getSharedPreference().getValue("VIP_FILM", 0) >= 0) {
                            //跳转大片拍摄拍摄页面
                            CameraUtil.getInstance().camera(this, "FilmPreviewActivity");
                            // Both VIP_FILM reads must pass: != 0 and >= 0 together mean a
                            // positive count, so a stored 3 opens the camera, while 0 or -1 falls
                            // through to the VIP dialog below.
                            ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-相机按钮-Remove界面跳转按钮");
                        } else {
                            //vip弹窗
                            showVipDialog();
                            ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-VIP弹窗-Remove界面跳转按钮");
                        }
                    }
                    //判断获取打开相机权限
                } else {
                    // The result of this request arrives in onRequestPermissionsResult under 1901,
                    // where a grant opens the capture camera.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_CODE);
                    ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-获取相机权限");
                }

                break;
            case R.id.choose_from_photo_rl:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-普通抠图按钮");
                //普通制作
                if (!(boolean) Preferences.getSharedPreference().getValue("FIST_PUTONG", false)) {
                    //弹窗
                    showPuTongDialog();
                } else {
                    // FIST_PUTONG becomes true in the shown code only when the user picks the free
                    // option in showPuTongDialog, so later taps skip that dialog and go straight
                    // to the "other" camera target.
                    CameraUtil.getInstance().camera(this, "other");
                }

                break;
            case R.id.professional_id:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-专业制作按钮");
                // This dialog is given no listener, so nothing in this activity reacts to its
                // buttons.
                new ProfessionalDiaLog(this).show();

                break;
            case R.id.lishijilu:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-我的底片跳转按钮");
                Intent intent = new Intent();
                intent.setClass(this, HistoryRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_volume:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-设置界面vip");
                //vip弹窗
                showVipDialog();
                break;
            case R.id.rl_fuli:
                TalkingData.onEvent(this, "首页-侧滑栏手动推啊广告");
                Intent intent2 = new Intent(this, CustomAdActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_pingfen:
                // The market URI with this app's own package name opens its store page;
                // FLAG_ACTIVITY_NEW_TASK starts that page in its own task.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intentpf = new Intent(Intent.ACTION_VIEW, uri);
                intentpf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // The catch keeps the activity from crashing when no installed app can handle
                    // the market URI.
                    startActivity(intentpf);
                } catch (ActivityNotFoundException e) {
                    // no app-store app on the device: there is no store page to open
                }
                break;
            case R.id.rl_opinion:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-意见反馈");
                startActivity(new Intent(this, FeedbackInputActivity.class));
                break;
            case R.id.rl_wenjuan:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-问卷调查按钮");
                WenJuanActivity.present(this, "https://www.wenjuan.in/s/FNvyQr/");
                break;
            case R.id.qq_kefu:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-QQ客服");

                // The installed-app check comes first, because the custom-scheme VIEW intent would
                // have nothing to resolve to without that app; otherwise a toast is shown.
                if (checkApkExist(this, "com.tencent.mobileqq")) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
                } else {
                    Toast.makeText(this, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.weixin_xcx:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-微信小程序");

                WxUtil.toWxProgram();
                break;
            default:
                break;
        }
    }

    /**
     * The OK button opens the shared pay dialog for the "oneMonth" product with payCallBack; a
     * WeChat result comes back separately through Event(WxPayEvent).
     */
    private void showVipDialog() {
        final VipDiaLog vipDiaLog = new VipDiaLog(this, new VipDiaLog.OnClickCustomDialogListener() {
            @Override
            public void onOkClick() {
                // MainActivity.this is needed because plain this here would be the anonymous
                // listener.
                PayDialog.sharedPayDialog.showPayDialog(MainActivity.this, getSupportFragmentManager(), "oneMonth", payCallBack);
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-点击购买");
            }
        });
        vipDiaLog.show();
    }

    /**
     * OK starts the same "oneMonth" payment as the VIP dialog. Cancel stores FIST_PUTONG so the
     * dialog does not appear again, then opens the "other" camera or asks for the camera
     * permission under 1903, whose grant opens that same target.
     */
    private void showPuTongDialog() {
        final PuTongDiaLog puTongDiaLog = new PuTongDiaLog(this, new PuTongDiaLog.OnClickCustomDialogListener() {
            @Override
            public void onOkClick() {
                PayDialog.sharedPayDialog.showPayDialog(MainActivity.this, getSupportFragmentManager(), "oneMonth", payCallBack);
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-普通制作-点击购买");
            }

            @Override
            public void onCancelClick() {
                // Written before the permission check, so the flag is kept even if the permission
                // is then refused.
                Preferences.getSharedPreference().putValue("FIST_PUTONG", true);
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-普通制作-使用普通制作");

                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    CameraUtil.getInstance().camera(MainActivity.this, "other");
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_CODE_OTHER);
                }
            }
        });
        puTongDiaLog.show();
    }

    /**
     * Success overwrites the count instead of adding to it, so 1 remaining shot becomes 3, not 4.
     * It also updates the label and sets RESULT_OK on this activity. Failure shows a toast and
     * tracks the event name with the error text appended.
     */
    private PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void paySuccess() {
            Toast.makeText(MainActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            Preferences.getSharedPreference().putValue("VIP_FILM", 3);
            tv_chishu.setText("3");
            ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-购买成功");
        }

        @Override
        public void payFailure(String error) {
            Toast.makeText(MainActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
            ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-购买失败" + error);
        }
    };

    /**
     * Delivery on the main thread is required because the success branch updates tv_chishu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WxPayEvent messageEvent) {

        // The success case mirrors paySuccess, but it also closes the pay dialog and shows no
        // toast or setResult. Any code other than the three listed is ignored.
        switch (messageEvent.getWxResultCode()) {
            //支付成功
            case 0:
                //结束购买弹窗
                PayDialog.sharedPayDialog.dismissDialog();
                //剩余次数变成3次
                Preferences.getSharedPreference().putValue("VIP_FILM", 3);
                tv_chishu.setText("3");
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-购买成功");
                break;
            //支付取消
            case -2:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-用户取消支付");
                break;
            //支付错误
            case -1:
                ZhugeSDK.getInstance().track(getApplicationContext(), "主界面-支付错误");
                break;
            default:
                break;
        }
    }

    /**
     * 检测某个应用是否安装
     */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // The lookup throws NameNotFoundException when the package is absent, which maps to
            // false; the returned info object itself is not used.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //发送邮件
    public void onClickYiJianFanKui() {
        SendMailUtility.getInstance(this).sendEmail();
    }

    /**
     * ACTION_PICK on the external image store lets the user pick a picture; the result comes back
     * to onActivityResult under code 900.
     */
    private void startChoosePhotoIntent() {
        Intent albumIntent = new Intent();
        albumIntent.setAction(Intent.ACTION_PICK);
        albumIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(albumIntent, START_CHOOSE_PHOTO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery code is handled; super still sees every result first.
        switch (requestCode) {
            case START_CHOOSE_PHOTO_CODE:
                if (resultCode == RESULT_OK) {
                    // The returned Uri is turned into a file path only to check that it is valid;
                    // the next screen gets the original Uri, null and the "other" target, not the
                    // path.
                    Uri uri = data.getData();
                    String path = FileUtil.parseFilePath(this, uri);
                    if (FileUtil.isValid(path)) {
                        ChooseSizeActivity.launchActivity(this, uri, null, "other");
                    } else {
                        Toast.makeText(this, R.string.toast_get_path_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending analytics events are flushed before the screen goes away.
        ZhugeSDK.getInstance().flush(getApplicationContext());
        // The isRegistered check makes sure unregister runs only while this activity is still
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onAdClick(int adType) {
        // 6: floating ad
        if (adType == 6) {
            TalkingData.onEvent(this, "首页- 浮标广告");
        }
    }

    @Override
    public ViewGroup getBannerView() {
        // The container is looked up once and cached; onResume reads the same field and hides it
        // when the product is valid.
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.main_banner_ll);
        }
        return bannerViewContainer;
    }

    @Override
    public ViewGroup getFloatView() {
        // Cached in the same way as the banner container after the first lookup.
        if (floating_ad == null) {
            floating_ad = (LinearLayout) findViewById(R.id.floating_ad);
        }
        return floating_ad;

    }

    @Override
    public ViewGroup getNativeLView() {
        // This screen supplies no container for native, video or interstitial ads, so these
        // getters return null.
        return null;
    }

    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    @Override
    public ViewGroup getInterstitalView() {
        return null;
    }

    @Override
    public String[] getAdType() {
        // An empty array lists no ad types for this screen.
        return new String[0];
    }
}
