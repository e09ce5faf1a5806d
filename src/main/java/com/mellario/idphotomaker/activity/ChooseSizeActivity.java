/*
 * Lets the user pick a target size for an ID photo and crop the loaded picture to that size's
 * aspect ratio before passing it to the next screen. onCreate reads the photo URI, name, optional
 * size and caller type from the intent, and loadData parses the common, visa and document size
 * lists from XML on a background thread. onStart decodes the bitmap on another thread each time
 * the screen becomes visible, and onStop recycles it. Size dialogs set mPhotoInfoBean and the crop
 * ratio; next runs nextStep on a worker thread, which needs OpenCV loaded in onResume, then
 * launches the preview or face screen.
 */
package com.mellario.idphotomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cysano.common.BaseActivity;
import com.cysano.common.util.Preferences;
import com.cysano.paycommon.PayCommonConfig;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.dialog.CustomSizeDialog;
import com.mellario.idphotomaker.edge.Edge;
import com.mellario.idphotomaker.model.PhotoInfoBean;
import com.mellario.idphotomaker.util.BitmapUtil;
import com.mellario.idphotomaker.util.FileUtil;
import com.mellario.idphotomaker.util.InitSizeActivityData;
import com.mellario.idphotomaker.util.StatusBarUtils;
import com.mellario.idphotomaker.util.StringUtil;
import com.mellario.idphotomaker.view.CropImageView;
import com.mellario.idphotomaker.view.SizeChooseView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.xmlpull.v1.XmlPullParserException;

public class ChooseSizeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ChooseSizeActivity.class.getName();
    /**
     * Source photo URI from the intent; nextStep passes it on unchanged when no cropped image is
     * produced.
     */
    private Uri mUri;
    /**
     * Decoded on a worker thread in initData and recycled and cleared in onStop, so it is only
     * valid between onStart's load and the next onStop.
     */
    private Bitmap mBitmap;
    private CropImageView mCropImageView;
    private TextView mTitleTv;
    /**
     * The size currently chosen; set by the list dialogs, by makeCustomSize or from the PHOTO_INFO
     * extra. launchActivity below does not add that extra, so it starts null when opened through
     * it.
     */
    private PhotoInfoBean mPhotoInfoBean;
    /**
     * Filled by loadData on a background thread and read on the UI thread by the size buttons, so
     * they can still be null if a button is tapped before parsing finishes.
     */
    private List<PhotoInfoBean> sizeList, visaList, documentList;

    // 中英文切换
    private List<String> sizeList2;
    /**
     * Labels shown instead of the beans when the language is not Chinese; each list must keep the
     * same order and length as its parsed XML list because selection is by index.
     */
    private List<String> visaList2;
    private List<String> documentList2;

    /**
     * Set true by the OpenCV loader callback; nextStep refuses to crop until it is true.
     */
    private boolean isOpenCVLoadSuccessfully = false;
    private String mPhotoName;

    /**
     * Shared by the wait dialog and the size-choice dialogs, so any showing dialog blocks a size
     * button from opening another one.
     */
    private MaterialDialog materialDialog;
    private LinearLayout ll_tishi;
    /**
     * Caller type; the value "FilmPreviewActivity" makes nextStep go to PreviewActivity, any other
     * value goes to ChooseFaceActivity.
     */
    private String typeActivityStr;
    private LinearLayout bannerViewContainer;
    private Uri cropUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_size);
        // Switches the window to full-screen (the call's second argument is true) before views are
        // looked up.
        StatusBarUtils.setFullScreen(this,true);
        ZhugeSDK.getInstance().track(getApplicationContext(), "选择尺寸界面-onCreate");
        if (getIntent() != null) {
            mUri = getIntent().getParcelableExtra("PHOTO_URI");
            mPhotoName = getIntent().getStringExtra("PHOTO_NAME");
            mPhotoInfoBean = getIntent().getParcelableExtra("PHOTO_INFO");
            typeActivityStr = getIntent().getStringExtra("TYPE_ACTIVITY");
        }
        Log.e("SBI-->", mUri.getPath());
        // Views are bound before loadData and before onStart's initData, which both rely on
        // mCropImageView and mTitleTv existing.
        initView();
        loadData();
        showBannerAd();//显示广告
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, because onStop recycles the bitmap and it must
        // be decoded again when the screen returns.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开通会员支付成功后需要判断是否去掉横幅广告显示
        if(PayCommonConfig.sharedCommonConfig.getProductIsValid(this)&&bannerViewContainer!=null){
            bannerViewContainer.setVisibility(View.GONE);
        }
        // initDebug tries the OpenCV library packaged with the app; if that fails, initAsync asks
        // for the named library version and the flag is set later in mLoaderCallback. On success
        // the callback is invoked directly with SUCCESS.
        if (!OpenCVLoader.initDebug()) {
            Log.d("OpenCV", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("3.3.1", this, mLoaderCallback);
        } else {
            Log.d("OpenCV", "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
            isOpenCVLoadSuccessfully = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recycling here frees the bitmap memory while hidden; the image view is cleared
        // afterwards so it does not keep drawing a recycled bitmap.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mCropImageView.setImageBitmap(null);
    }

    private void initView() {
        ImageButton backButton = (ImageButton) findViewById(R.id.back_ib);
        backButton.setOnClickListener(this);

        mTitleTv = (TextView) findViewById(R.id.title_tv);
        findViewById(R.id.next_tv).setOnClickListener(this);

        ll_tishi = (LinearLayout) findViewById(R.id.ll_tishi);
        // The stored flag means the hint was already dismissed; when it is missing the default
        // false keeps the hint visible until the user taps it.
        boolean isFirstTime = (boolean) Preferences.getSharedPreference().getValue("FIRST_TIME_ENTER_SIZE", false);
        if (!isFirstTime) ll_tishi.setVisibility(View.VISIBLE);
        ll_tishi.setOnClickListener(this);

        SizeChooseView sizeChooseView = (SizeChooseView) findViewById(R.id.size_choose_view);
        sizeChooseView.setOnButtonClickListener(onButtonClickListener);
        mCropImageView = (CropImageView) findViewById(R.id.clip_cropImageView);
        // Caps how far the user can zoom into the photo while positioning the crop frame.
        mCropImageView.setMaxScale(4);
    }

    /**
     * Decodes the photo off the UI thread behind a non-cancelable wait dialog, then hands it to
     * the crop view on the UI thread or shows a failure toast.
     */
    private void initData() {
        Log.d(TAG, "initData: ========" + mUri);
        showWaitDialog(R.string.load_photo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A URI string starting with "/storage" together with a photo name is treated
                    // as a file in the public Pictures folder and is reopened by name; every other
                    // URI goes through MediaStore.
                    if (mUri != null && mPhotoName != null && mUri.toString().startsWith("/storage")) {
                        // try-with-resources closes the stream even when decoding fails.
                        try (InputStream in = getContentResolver().openInputStream(getImageStreamFromExternal(mPhotoName))) {
                            mBitmap = BitmapFactory.decodeStream(in);
                        }
                    } else {
                        mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
                        String photoPath = FileUtil.parseFilePath(ChooseSizeActivity.this, mUri);
                        // Reads the photo's orientation angle from the file path and rotates the
                        // bitmap by it, so a photo taken sideways is shown upright.
                        int degree = BitmapUtil.getBitmapDegree(photoPath);
                        mBitmap = BitmapUtil.rotateBitmapByDegree(mBitmap, degree);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mBitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitDialog();
                            mCropImageView.setImageBitmap(mBitmap);
                        }
                    });
                } else {
                    // dismissWaitDialog posts its own work to the UI thread, so it can be called
                    // from this worker thread.
                    dismissWaitDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChooseSizeActivity.this, getResources().getString(R.string.toast_read_picture_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Replaces materialDialog with a blocking progress dialog; the user cannot dismiss it, so
     * every path that shows it must end in dismissWaitDialog.
     */
    private void showWaitDialog(@StringRes int resId) {
        materialDialog = new MaterialDialog.Builder(this)
                .content(resId)
                .progressIndeterminateStyle(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();

    }

    /**
     * The isShowing check is done on the calling thread and the dismiss is posted to the UI
     * thread, which lets worker threads call this.
     */
    private void dismissWaitDialog() {
        if (materialDialog != null && materialDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    materialDialog.dismiss();
                    materialDialog = null;
                }
            });
        }
    }

    /**
     * Returns a file URI for the named image in the public Pictures directory, or null when no
     * such file exists.
     */
    public static Uri getImageStreamFromExternal(String imageName) {
        File externalPubPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Uri uri = null;
        File picPath = new File(externalPubPath, imageName);
        if (picPath.exists()) {
            uri = Uri.fromFile(picPath);
        }
        Log.d(TAG, "getImageStreamFromExternal: ===========" + uri);
        return uri;
    }

    /**
     * Parses the three size lists from XML resources on a background thread. Both language
     * branches load the same XML; only the non-Chinese branch also builds the label lists used by
     * showChooseDialogq.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isZh()) {
                        sizeList = InitSizeActivityData.getPhotoInfoBeanList(getResources().getXml(R.xml.commonsize));
                        Log.d(TAG, "run: sizeList" + sizeList.toString());

                        visaList = InitSizeActivityData.getPhotoInfoBeanList(getResources().getXml(R.xml.visa));
                        Log.d(TAG, "run: visaList" + visaList.toString());

                        documentList = InitSizeActivityData.getPhotoInfoBeanList(getResources().getXml(R.xml.document));
                        Log.d(TAG, "run: documentList" + documentList.toString());
                    } else {
                        sizeList = InitSizeActivityData.getPhotoInfoBeanList(getResources().getXml(R.xml.commonsize));
                        Log.d(TAG, "run: sizeList" + sizeList.toString());

                        visaList = InitSizeActivityData.getPhotoInfoBeanList(getResources().getXml(R.xml.visa));
                        Log.d(TAG, "run: visaList" + visaList.toString());

                        documentList = InitSizeActivityData.getPhotoInfoBeanList(getResources().getXml(R.xml.document));
                        Log.d(TAG, "run: documentList" + documentList.toString());


                        // Each label is matched by position to the entries of R.xml.commonsize;
                        // adding or reordering an XML entry needs the same change here.
                        sizeList2 = new ArrayList<>();
                        sizeList2.add(getString(R.string.xiaoyicun));
                        sizeList2.add(getString(R.string.yicun));
                        sizeList2.add(getString(R.string.dayicun));
                        sizeList2.add(getString(R.string.xiaoercun));
                        sizeList2.add(getString(R.string.ercun));
                        sizeList2.add(getString(R.string.daercun));
                        sizeList2.add(getString(R.string.sancun));
                        sizeList2.add(getString(R.string.wucun));

                        // Positionally matched to the entries in R.xml.visa, in the same way as
                        // the common-size labels.
                        visaList2 = new ArrayList<>();
                        visaList2.add(getString(R.string.meiguoqianzhen));
                        visaList2.add(getString(R.string.yuenanqianzhen));
                        visaList2.add(getString(R.string.feilibinqianzhen));
                        visaList2.add(getString(R.string.malaixiyaqianzhen));
                        visaList2.add(getString(R.string.taiguo));
                        visaList2.add(getString(R.string.erluoshi));
                        visaList2.add(getString(R.string.bindao));
                        visaList2.add(getString(R.string.rutaizhen));
                        visaList2.add(getString(R.string.aodaliya));
                        visaList2.add(getString(R.string.jieke));
                        visaList2.add(getString(R.string.xinjiapo));
                        visaList2.add(getString(R.string.hanguo));
                        visaList2.add(getString(R.string.riben));
                        visaList2.add(getString(R.string.yindu));
                        visaList2.add(getString(R.string.xvliya));
                        visaList2.add(getString(R.string.xinxilan));
                        visaList2.add(getString(R.string.fenlan));
                        visaList2.add(getString(R.string.bilishi));
                        visaList2.add(getString(R.string.aodili));
                        visaList2.add(getString(R.string.faguo));

                        // Positionally matched to the entries in R.xml.document.
                        documentList2 = new ArrayList<>();
                        documentList2.add(getString(R.string.erdaishenfenzhen));
                        documentList2.add(getString(R.string.yinyuliujikaoshi));
                        documentList2.add(getString(R.string.gongwuyuankaoshi));
                        documentList2.add(getString(R.string.huzhao));
                        documentList2.add(getString(R.string.shebaoka));
                        documentList2.add(getString(R.string.lihunzhen));
                        documentList2.add(getString(R.string.yibaoka));
                        documentList2.add(getString(R.string.hujikaoshi));
                        documentList2.add(getString(R.string.jishuajidenjikaoshi));
                        documentList2.add(getString(R.string.erjijianzhaoshi));
                    }

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * True when the current locale's language code ends with "zh"; it decides whether dialogs list
     * the beans directly or the label lists.
     */
    public boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so it does not outlive the activity window.
        if (materialDialog != null) {
            if (materialDialog.isShowing()) {
                materialDialog.dismiss();
            }
            materialDialog = null;
        }
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }

    @Override
    public ViewGroup getBannerView() {
        if(bannerViewContainer==null) bannerViewContainer = (LinearLayout) findViewById(R.id.size_banner_ll);
        return bannerViewContainer;
    }

    /**
     * Only the banner slot is provided to the base activity; the other ad slots return null and
     * getAdType returns an empty array.
     */
    @Override
    public ViewGroup getFloatView() {
        return null;
    }

    @Override
    public ViewGroup getNativeLView() {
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
        return new String[0];
    }

    /**
     * On SUCCESS it marks OpenCV as ready; any other status is handed to the base callback's
     * default handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    Log.i(TAG, "OpenCV loaded successfully");
                    isOpenCVLoadSuccessfully = true;
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            sizeList = getFilterData(sizeList, v);
            visaList = getFilterData(visaList, v);
            documentList = getFilterData(documentList, v);
        }
    };

    /**
     * Keeps only the sizes whose pixel width and height both fit inside the view. For example,
     * with a 1080×1500 view a 1200×800 bean is dropped and a 413×579 bean is kept. Returns null
     * when the list or view is null.
     */
    public static List<PhotoInfoBean> getFilterData(List<PhotoInfoBean> list, View v) {
        if (list == null || v == null) return null;
        List<PhotoInfoBean> tempList = new ArrayList<PhotoInfoBean>();
        int width = v.getWidth();
        int height = v.getHeight();
        for (PhotoInfoBean bean : list) {
            if (bean.getPixelW() <= width && bean.getPixelH() <= height)
                tempList.add(bean);
            else
                Log.d(TAG, "getFilterData: " + bean.getPixelW() + " height: " + bean.getPixelH());
        }
        return tempList;
    }

    private SizeChooseView.OnButtonClickListener onButtonClickListener = new SizeChooseView.OnButtonClickListener() {
        @Override
        public void onClick(int index) {
            // The three list buttons open a choice dialog only when no other dialog is showing,
            // which prevents stacking the chooser on the wait dialog or on itself.
            switch (index) {
                case SizeChooseView.BUTTON_COMMON_SIZE: {
                    if (materialDialog == null || !materialDialog.isShowing()) {
                        if (isZh())
                            showChooseDialog(R.string.common_size, sizeList);
                        else {
                            showChooseDialogq(R.string.common_size, sizeList, sizeList2);
                        }
                    }
                    break;
                }
                case SizeChooseView.BUTTON_DOCUMENT_SIZE: {
                    if (materialDialog == null || !materialDialog.isShowing()) {
                        if (isZh())
                            showChooseDialog(R.string.all_kinds, documentList);
                        else
                            showChooseDialogq(R.string.all_kinds, documentList, documentList2);
                    }
                    break;
                }

                case SizeChooseView.BUTTON_VISA_SIZE: {
                    if (materialDialog == null || !materialDialog.isShowing()) {
                        if (isZh())
                            showChooseDialog(R.string.visa, visaList);
                        else
                            showChooseDialogq(R.string.visa, visaList, visaList2);
                    }

                    break;
                }
                // The custom-size dialog is bounded by the crop frame's current size, truncated to
                // whole pixels.
                case SizeChooseView.BUTTON_CUSTOM_SIZE: {
                    Log.d("SBI-->", "qdrawGuidelines: ==top=" + Edge.getWidth());
                    Log.d("SBI-->", "qdrawGuidelines: ==top=" + Edge.getHeight());

                    if (mCropImageView != null) {
                        int maxW = (int) Edge.getWidth();
                        int maxH = (int) Edge.getHeight();
                        new CustomSizeDialog(ChooseSizeActivity.this, maxW, maxH).setOnPositiveInterface(new CustomSizeDialog.OnPositiveInterface() {
                            @Override
                            public void getPhotoData(int pixelW, int pixelH, int resolution, int minKB, int maxKB) {
                                makeCustomSize(pixelW, pixelH, resolution, minKB, maxKB);
                                // makeCustomSize has just set mPhotoInfoBean, so the ratio is
                                // applied as height over width; for 295×413 pixels that is 413 /
                                // 295 = 1.4.
                                if (mCropImageView != null && mPhotoInfoBean != null)
                                    mCropImageView.setCropAspectRatio(pixelH * 1.0f / pixelW);
                            }
                        }).show();
                    }
                }
            }
        }
    };

    /**
     * Builds a new size bean from the given values, replacing any chosen list item, and shows
     * "custom size: W*H" in the title. The view updates are posted to the UI thread because
     * nextStep calls this from a worker thread.
     */
    private void makeCustomSize(int pixelW, int pixelH, int resolution, int minKB, int maxKB) {
        mPhotoInfoBean = new PhotoInfoBean(pixelW, pixelH, resolution, minKB, maxKB);
        final String text = getResources().getString(R.string.custom_size) + "：" + pixelW + "*" + pixelH + getResources().getString(R.string.dialog_pixel);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCropImageView.setIsmCornerPaint(true);
                mTitleTv.setText(text);
            }
        });
    }

    /**
     * Lists the size beans themselves as dialog items and, on selection, makes the tapped bean the
     * current one.
     */
    private void showChooseDialog(int title, final List<PhotoInfoBean> list) {
        Log.d(TAG, "showChooseDialog: " + getResources().getString(title));
        materialDialog = new MaterialDialog.Builder(this)
                .title(getResources().getString(title))
                .items(list)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Guards against an index outside the list before it is used.
                        if (which >= 0 && which < list.size()) {
                            // Clears the select mark on the previous choice so only one bean is
                            // flagged as selected.
                            if (mPhotoInfoBean != null) mPhotoInfoBean.setSelect(false);
                            mPhotoInfoBean = list.get(which);
                            mPhotoInfoBean.setSelect(true);
                            // The crop ratio must follow the new bean before the title and corner
                            // drawing are updated.
                            setCropScale();
                            mTitleTv.setText(mPhotoInfoBean.toString());
                            mCropImageView.setIsmCornerPaint(true);
                            Log.d(TAG, "onSelection: " + mPhotoInfoBean.toString());
                        }
                        // Returning true lets the dialog mark the tapped item as chosen.
                        return true;
                    }
                })
                .positiveText(getResources().getString(android.R.string.ok))
                .negativeText(getResources().getString(android.R.string.cancel))
                .show();
    }

    /**
     * Shows localized labels while selecting from list by the same index. The two
     * lists must stay in the same order and length as the entries parsed from XML.
     */
    private void showChooseDialogq(int title, final List<PhotoInfoBean> list, final List<String> labels) {
        Log.d(TAG, "showChooseDialog: " + getResources().getString(title));
        materialDialog = new MaterialDialog.Builder(this)
                .title(getResources().getString(title))
                .items(labels)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which >= 0 && which < list.size()) {
                            if (mPhotoInfoBean != null) mPhotoInfoBean.setSelect(false);
                            mPhotoInfoBean = list.get(which);
                            mPhotoInfoBean.setSelect(true);
                            setCropScale();
                            // The title shows the translated label at the same index rather than
                            // the bean's own text.
                            mTitleTv.setText(labels.get(which));
                            mCropImageView.setIsmCornerPaint(true);
                            Log.d(TAG, "onSelection: " + mPhotoInfoBean.toString());
                        }
                        return true;
                    }
                })
                .positiveText(getResources().getString(android.R.string.ok))
                .negativeText(getResources().getString(android.R.string.cancel))
                .show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib: {
                onBackPressed();
                break;
            }
            // Cropping and saving run on a worker thread behind the wait dialog; nextStep is
            // responsible for dismissing it on every path.
            case R.id.next_tv: {
                showWaitDialog(R.string.photo_dealing);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        nextStep();
                    }
                }).start();
                break;
            }
            case R.id.ll_tishi: {
                // Stores that the hint was seen so initView hides it on later visits.
                Preferences.getSharedPreference().putValue("FIRST_TIME_ENTER_SIZE", true);
                ll_tishi.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Sets the crop frame's ratio to the chosen size's height over width; a 25 by 35 size gives 35
     * / 25 = 1.4.
     */
    private void setCropScale() {
        if (mCropImageView != null && mPhotoInfoBean != null) {
            mCropImageView.setCropAspectRatio(mPhotoInfoBean.getSizeH() * 1.0f / mPhotoInfoBean.getSizeW());
        }
    }

    /**
     * Runs on a worker thread. With no size chosen it falls back to the crop view's own width and
     * height at 300 resolution with both KB limits 0, then crops, saves and opens the next screen.
     */
    private void nextStep() {
        if (!isOpenCVLoadSuccessfully) {
            // nextStep runs on a worker thread; the toast must be shown on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ChooseSizeActivity.this, getResources().getString(R.string.toast_opcv_fail), Toast.LENGTH_SHORT).show();
                }
            });
            dismissWaitDialog();
        } else {
            // makeCustomSize sets mPhotoInfoBean synchronously, so the check below passes after
            // this fallback.
            if (mPhotoInfoBean == null && mCropImageView != null) {
                makeCustomSize(mCropImageView.getWidth(), mCropImageView.getHeight(), 300, 0, 0);
            }

            if (mPhotoInfoBean != null && mCropImageView != null) {
                Bitmap cropBitmap = mCropImageView.getCroppedImage();
                // When cropping yields nothing, the toast appears only if the crop view reports
                // isCropImg; either way the original photo URI and name are passed on.
                if (cropBitmap == null) {
                    dismissWaitDialog();
                    if (mCropImageView.isCropImg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChooseSizeActivity.this, R.string.toast_crop_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    if (typeActivityStr.equals("FilmPreviewActivity")) {
                        PreviewActivity.launchActivity(ChooseSizeActivity.this, mUri, mPhotoName, mPhotoInfoBean);
                    } else {
                        ChooseFaceActivity.launchActivity(ChooseSizeActivity.this, mUri, mPhotoName, mPhotoInfoBean);
                    }
                } else {
                    // The crop is saved first and only then recycled, since the saved URI is all
                    // that is passed on.
                    cropUri = BitmapUtil.saveToPhoto(cropBitmap, ChooseSizeActivity.this);
                    if (!cropBitmap.isRecycled()) cropBitmap.recycle();
                    dismissWaitDialog();
                    // A failed save leaves cropUri null, so the screen stays here with the wait
                    // dialog already dismissed.
                    if (cropUri != null) {
                        // The name passed on is taken from the saved file's URI, replacing the
                        // original photo name.
                        mPhotoName = StringUtil.getBaseName(cropUri.toString());
                        if (typeActivityStr.equals("FilmPreviewActivity")) {
                            PreviewActivity.launchActivity(ChooseSizeActivity.this, cropUri, mPhotoName, mPhotoInfoBean);
                        } else {
                            ChooseFaceActivity.launchActivity(ChooseSizeActivity.this, cropUri, mPhotoName, mPhotoInfoBean);
                        }
                    }
                }
            } else
                dismissWaitDialog();
        }
    }

    /**
     * Starts this screen with the photo URI, name and caller type; no PHOTO_INFO extra is added,
     * so no size is preselected.
     */
    public static void launchActivity(Activity activity, Uri uri, String photoName, String typeActivity) {
        Intent intent = new Intent(activity, ChooseSizeActivity.class);
        intent.putExtra("PHOTO_URI", uri);
        intent.putExtra("PHOTO_NAME", photoName);
        intent.putExtra("TYPE_ACTIVITY", typeActivity);
        activity.startActivity(intent);
    }

}
