/*
 * A screen reached after a photo is saved: it reads the saved file path from the "filePath" extra
 * and offers four actions. The user can share the file, open this app's store page, return to
 * MainActivity, or simply close the screen. Clicks for all four buttons go through one onClick
 * switch, which logs TCAgent events for back, share and home. Ads are limited to one native
 * container that serves both the large and small native slots.
 */
package com.mellario.idphotomaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cysano.common.BaseActivity;
import com.mellario.idphotomaker.R;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

import mehdi.sakout.fancybuttons.FancyButton;

public class ConserveSuccessActivity extends BaseActivity implements View.OnClickListener {

ImageView ivBack;
    FancyButton fbtShare;
    FancyButton fbtBackHome;
    /**
     * Set from the intent in onCreate. It is null when the extra is missing, and then sharing does
     * nothing.
     */
    public String filePath;
    FancyButton fbt_haoping;


    RelativeLayout newsFeedBigViewContaner;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conserve_success);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        fbtShare = (FancyButton) findViewById(R.id.fbt_share);
        fbtBackHome = (FancyButton) findViewById(R.id.fbt_back_home);
        filePath = getIntent().getStringExtra( "filePath" );
        fbt_haoping = (FancyButton) findViewById(R.id.fbt_haoping);
        fbt_haoping.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        fbtShare.setOnClickListener(this);
        fbtBackHome.setOnClickListener(this);

        showNativeLAd();
    }

    @Override
    public ViewGroup getBannerView() {
        return null;
    }

    @Override
    public ViewGroup getFloatView() {
        return null;
    }

    @Override
    public ViewGroup getNativeLView() {
        // Looked up lazily and shared, so the large and small native slots return the same layout.
        if(newsFeedBigViewContaner == null)
            newsFeedBigViewContaner = (RelativeLayout) findViewById(R.id.newsFeedBigViewContaner);
        return newsFeedBigViewContaner;
    }

    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        if(newsFeedBigViewContaner == null)
            newsFeedBigViewContaner = (RelativeLayout) findViewById(R.id.newsFeedBigViewContaner);
        return newsFeedBigViewContaner;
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
        return new String[0];
    }


    /**
     * 分享图片
     *
     * @param path 图片本地路径
     */
    private void shareFile(String path) {
        if (!TextUtils.isEmpty(path) ) {
            // 由文件得到uri
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            Uri fileUri = Uri.parse(path);
            if (!path.startsWith("file://")) {
                fileUri = Uri.parse("file://" + path);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File toInstall = new File(path);
                // The authority must match a FileProvider the app declares, or getUriForFile
                // throws.
                fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName () + ".my.package.name.provider", toInstall);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String content = getResources().getString(R.string.share);
            // If no app can receive an image share, nothing is started.
            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                Intent chooser = Intent.createChooser(shareIntent, content);
                startActivity(chooser);
            }
        }
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                TCAgent.onEvent(this, "保存成功界面-退出按钮");
                finish();
                break;
            case R.id.fbt_haoping:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intentpf = new Intent(Intent.ACTION_VIEW, uri);
                intentpf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intentpf);
                } catch (ActivityNotFoundException e) {
                    // no app-store app on the device: there is no store page to open
                }
                break;
            case R.id.fbt_share:
                TCAgent.onEvent(this, "保存成功界面-分享按钮");
                shareFile(filePath);
                break;
            case R.id.fbt_back_home:
                TCAgent.onEvent(this, "保存成功界面-返回首页按钮");
                // Opens MainActivity and closes this screen so it is not left on the back stack.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
}
