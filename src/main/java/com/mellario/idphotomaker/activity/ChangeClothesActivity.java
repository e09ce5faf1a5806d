/*
 * Lets the user dress an ID photo in chosen clothes and refine the result with an erase or restore
 * brush, then saves the composite image and opens a preview. Launch extras supply the photo Uri
 * and a PhotoInfoBean with pixel size and colors; onCreate wires the views and sizes the sticker
 * view to the photo's aspect ratio. onStart decodes the photo on a worker thread and hands it to
 * the sticker view on the UI thread, and onStop recycles it, so every return to the foreground
 * reloads it. Callbacks from the bottom panel route brush width, mode, undo/redo, clothes choice
 * and tab changes to the sticker view. The next button writes the sticker view's bitmap to a file
 * through OpenCV and starts PreviewActivity with that path.
 */
package com.mellario.idphotomaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cysano.common.BaseActivity;
import com.cysano.paycommon.PayCommonConfig;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.model.PhotoInfoBean;
import com.mellario.idphotomaker.util.BitmapUtil;
import com.mellario.idphotomaker.util.StatusBarUtils;
import com.mellario.idphotomaker.util.StringUtil;
import com.mellario.idphotomaker.util.UIUtil;
import com.mellario.idphotomaker.view.ClothesChooseBottomView;
import com.mellario.idphotomaker.view.ClothesView;
import com.mellario.idphotomaker.view.FineTuningView;
import com.mellario.idphotomaker.view.StickerView;
import com.mellario.idphotomaker.view.TabView;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * 切换衣服界面
 */
public class ChangeClothesActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ChangeClothesActivity.class.getName();
    /**
     * Looked up lazily by getBannerView and hidden in onResume once the purchase check passes.
     */
    private LinearLayout bannerViewContainer;
    /**
     * Null when the activity was started through the path-only launchActivity overload; otherwise
     * it drives the view's aspect ratio and background and is forwarded to the preview.
     */
    private PhotoInfoBean mPhotoInfoBean;  //保存证件照的尺寸用
    private Uri mPhotoUri;
    private StickerView mStickerView;
    private ClothesChooseBottomView mClothesChooseBottomView;

    /**
     * Defaults to white and is replaced by the first entry of the bean's color list when a bean
     * arrives.
     */
    private int mBgColor = Color.WHITE;  //传递过来的背景颜色

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_clothes);
        // Records an analytics event each time this screen is created.
        ZhugeSDK.getInstance().track(
                getApplicationContext(),
                "正装界面-onCreate"
        );
        StatusBarUtils.setFullScreen(this, true);

        if (getIntent() != null) {
            mPhotoUri = getIntent().getParcelableExtra("PHOTO_URI");
            mPhotoInfoBean = getIntent().getParcelableExtra("PHOTO_INFO");
            if (mPhotoInfoBean != null) {
                // Color.parseColor accepts strings such as "#RRGGBB" and throws
                // IllegalArgumentException on anything it cannot parse; an empty color list throws
                // here before that.
                mBgColor = Color.parseColor(mPhotoInfoBean.getColorList().get(0));
            }
        }
        // initView assigns mStickerView, which onStart's initData and onStop rely on; the
        // lifecycle runs onCreate first, so it is set by then.
        initView();
        showBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //检测是否隐藏广告
        if (PayCommonConfig.sharedCommonConfig.getProductIsValid(this)) {
            if (bannerViewContainer != null) {
                bannerViewContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public ViewGroup getBannerView() {
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.clothes_banner_ll);
        }
        return bannerViewContainer;
    }

    /**
     * This screen provides only a banner slot; every other ad container getter returns null and no
     * ad types are listed.
     */
    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public ViewGroup getNativeLView() {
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

    @Override
    public ViewGroup getFloatView() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here pairs with the recycle in onStop, so the bitmap is decoded again each time
        // the screen becomes visible.
        initData();
    }

    /**
     * 界面不可见时释放 Bitmap 的内存
     */
    @Override
    protected void onStop() {
        super.onStop();
        mStickerView.recycle();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Decoding the file runs off the UI thread; results and errors are posted back with
        // runOnUiThread because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file is decoded twice so the two arguments are distinct Bitmap objects
                    // rather than one shared instance.
                    final Bitmap srcBitmap = BitmapUtil.getBitmap(ChangeClothesActivity.this, mPhotoUri.getPath());
                    final Bitmap dstBitmap = BitmapUtil.getBitmap(ChangeClothesActivity.this, mPhotoUri.getPath());
                    // If either decode returns null nothing is shown and no toast appears; the
                    // toast below covers thrown exceptions only, such as a null mPhotoUri.
                    if (srcBitmap != null && dstBitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mStickerView.setBitmap(srcBitmap, dstBitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChangeClothesActivity.this, R.string.toast_read_picture_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //布局
        findViewById(R.id.back_ib).setOnClickListener(this);
        findViewById(R.id.next_tv).setOnClickListener(this);
        // setupImageHandlerView must run first because setupBottomView and resizeImageView both
        // use mStickerView.
        setupImageHandlerView();
        setupBottomView();
        resizeImageView();
    }

    /**
     * 根据证件照的比例改变ImageHandle的View的尺寸
     */
    private void resizeImageView() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Width is the screen width less 48dp of side margin; on a 1080 px wide screen at density
        // 3 that is 1080 - 144 = 936 px.
        int imageWidth = wm.getDefaultDisplay().getWidth() - UIUtil.dip2px(this, 48);//减去左右的marin

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mStickerView.getLayoutParams();
        layoutParams.width = imageWidth;
        // Height keeps the photo's pixel ratio; multiplying before dividing keeps integer
        // precision, e.g. 413 * 936 / 295 = 1310 for a 295x413 photo.
        layoutParams.height = mPhotoInfoBean.getPixelH() * imageWidth / mPhotoInfoBean.getPixelW();
        mStickerView.setLayoutParams(layoutParams);
    }

    /**
     * 加载图像处理器的视图
     */
    private void setupImageHandlerView() {
        //imageHandlerView
        mStickerView = findViewById(R.id.sticker_view);
        // Each time a stroke is added, both undo and redo availability on the bottom panel are
        // refreshed from the sticker view.
        mStickerView.setOperationChangeListener(new StickerView.OperationChangeListener() {
            @Override
            public void onLinesAdd() {
                mClothesChooseBottomView.setState(mStickerView.canUndo(), mStickerView.canRedo());
            }

            @Override
            public void onLinesRemove() {

            }
        });
        // The view starts in erase mode with moving allowed.
        mStickerView.setMode(StickerView.MODE_ERASE);
        mStickerView.setCanMove(true);
        if (mPhotoInfoBean != null) {
            mStickerView.setBackGroundColor(mPhotoInfoBean.getCurrentBgColor());
        }
    }

    /**
     * 加载底部视图
     */
    private void setupBottomView() {
        //bottomView
        mClothesChooseBottomView = findViewById(R.id.clothes_choose_bottom_view);
        mClothesChooseBottomView.setOnStateChangeListener(onStateChangeListener);
        mClothesChooseBottomView.setOnClothesSelectedListener(onClothesSelectedListener);
        mClothesChooseBottomView.setTabChangeListener(tabChangeListener);
        int brushWidth = 25;
        // The same width goes to the view and the panel so the slider and the actual brush start
        // in agreement.
        mStickerView.setStrokeWidth(brushWidth);
        mClothesChooseBottomView.setBrushWidth(brushWidth);
    }

    /**
     * 微调的操作回调
     */
    private FineTuningView.OnStateChangeListener onStateChangeListener = new FineTuningView.OnStateChangeListener() {
        @Override
        public void onBrushWidthChange(int progress) {
            // The slider's progress value is used directly as the stroke width.
            mStickerView.setStrokeWidth(progress);
        }

        @Override
        public void onEditModeChange(int mode) {
            // Mode values other than erase and recover leave the current mode unchanged.
            if (mode == FineTuningView.EDIT_MODE_ERASE) {
                mStickerView.setMode(StickerView.MODE_ERASE);
            } else if (mode == FineTuningView.EDIT_MODE_RECOVER) {
                mStickerView.setMode(StickerView.MODE_RECOVER);
            }
        }

        @Override
        public boolean onUndoClick() {
            // After an undo only redo availability is refreshed; the boolean result is handed back
            // to the panel.
            boolean isSuccess = mStickerView.undoOperation();
            mClothesChooseBottomView.setRedoEnable(mStickerView.canRedo());
            return isSuccess;
        }

        @Override
        public boolean onRedoClick() {
            boolean isSuccess = mStickerView.redoOperation();
            mClothesChooseBottomView.setUndoEnable(mStickerView.canUndo());
            return isSuccess;
        }
    };

    /**
     * 切换衣服的回调
     */
    private ClothesView.OnClothesSelectedListener onClothesSelectedListener = new ClothesView.OnClothesSelectedListener() {
        @Override
        public void onClothesSelected(int resource) {
            if (mStickerView != null) {
                mStickerView.setClothesResource(resource);
            }
        }

        @Override
        public void onRestoreClick() {
            // -1 is passed as the restore value for clothes, in place of a resource id.
            mStickerView.setClothesResource(-1);
        }
    };

    /**
     * Tab切换的回调
     */
    private TabView.TabChangeListener tabChangeListener = new TabView.TabChangeListener() {
        @Override
        public void onTabChange(int newTabId) {
            // Tab 1 turns off moving so touches paint, tab 2 turns it back on; any other id is
            // ignored.
            switch (newTabId) {
                case 1: //涂抹
                    if (mStickerView != null) {
                        mStickerView.setCanMove(false);
                    }
                    break;
                case 2: //移动
                    if (mStickerView != null) {
                        mStickerView.setCanMove(true);
                    }
                    break;
            }
        }
    };

    /**
     * Kept so dismissWaitDialog can close it; null whenever no dialog is open.
     */
    private MaterialDialog materialDialog;

    /**
     * 显示等待框
     */
    private void showWaitDialog() {
        // Back presses and outside touches are disabled, so only the cancel button or
        // dismissWaitDialog closes it.
        materialDialog = new MaterialDialog.Builder(this)
                .content(R.string.dealing_with_the_photo)
                .progressIndeterminateStyle(false)
                .negativeText(android.R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    /**
     * 取消等待框
     */
    private void dismissWaitDialog() {
        // Clearing the field makes later calls no-ops, so nextStep can call this more than once.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
            materialDialog = null;
        }
    }

    /**
     * 点击下一步，保存照片后去预览
     */
    private void nextStep() {
        showWaitDialog();
        // Null means the sticker view has no bitmap, for example before initData finishes.
        Bitmap savedBitmap = mStickerView.getBitmap();
        if (savedBitmap == null) {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
            dismissWaitDialog();
        } else {
            Mat savedMat = new Mat();
            // bitmapToMat copies the pixels into a four-channel Mat, which lets the bitmap be
            // recycled after the write.
            Utils.bitmapToMat(savedBitmap, savedMat);
            // Utils.bitmapToMat yields RGBA channels, while imwrite expects BGR(A) order, so the
            // saved file keeps its true colors; without this swap red and blue would come out
            // exchanged.
            Imgproc.cvtColor(savedMat, savedMat, Imgproc.COLOR_RGB2BGRA);//交换R和B通道，供imwrite按BGR顺序写出
            String savedFilePath = StringUtil.makeFinalFileName();
            // imwrite picks the encoder from the file extension and returns false if encoding or
            // writing fails.
            boolean isSaveSuccess = Imgcodecs.imwrite(savedFilePath, savedMat);
            if (!savedBitmap.isRecycled()) {
                savedBitmap.recycle();
            }
            Log.e("SVV-->", savedBitmap.getWidth() + "-->" + savedBitmap.getHeight());
            dismissWaitDialog();
            if (isSaveSuccess) {
                dismissWaitDialog();
                // Uri.parse on a plain file path gives a Uri with no scheme whose path is the file
                // path.
                Uri savedUri = Uri.parse(savedFilePath);

                //去预览
                PreviewActivity.launchActivity(this, savedUri, null, mPhotoInfoBean);
                Log.d(TAG, "onClick: 成功");
            } else {
                dismissWaitDialog();
                Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                onBackPressed();
                break;
            case R.id.next_tv:
                nextStep();
                break;
        }
    }

    /**
     * Starts this screen with both the photo Uri and its PhotoInfoBean, the extras onCreate reads.
     */
    public static void launchActivity(Activity activity, Uri photoUri, PhotoInfoBean photoInfoBean) {
        Intent intent = new Intent(activity, ChangeClothesActivity.class);
        intent.putExtra("PHOTO_URI", photoUri);
        intent.putExtra("PHOTO_INFO", photoInfoBean);
        activity.startActivity(intent);
    }

    /**
     * Stores the path under PHOTO_NAME, a key onCreate does not read, and sends no PHOTO_INFO, so
     * mPhotoInfoBean stays null.
     */
    public static void launchActivity(Activity activity, Uri photoUri, String imgPath) {
        Intent intent = new Intent(activity, ChangeClothesActivity.class);
        intent.putExtra("PHOTO_URI", photoUri);
        intent.putExtra("PHOTO_NAME", imgPath);
        activity.startActivity(intent);
    }
}
